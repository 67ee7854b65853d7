/*
 * Builds clue objects from an XML asset. Each Image element becomes one Clue whose id is its
 * position in document order and whose coordinates and size come from its attributes. The y
 * position is rescaled to the current screen height. Errors are printed, not thrown, so callers
 * get whatever clues were built before the failure.
 */
package cn.lanrotro.mda.utils;

import android.content.Context;

import cn.lanrotro.mda.entity.Clue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ClueFactory {

	private static ClueFactory instance;

	public static ClueFactory getInstance() {
		if (instance == null) {
			instance = new ClueFactory();
		}
		return instance;
	}

	private ClueFactory() {

	}

	/**
	 * If the asset cannot be opened, the stream stays null, the parse below fails inside its own
	 * try, and an empty vector comes back.
	 */
	public Vector<Clue> parse(Context context) {
		InputStream is = null;
		try {
			is = context.getResources().getAssets().open("clue/clue.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return parse(context, is);
	}

	/**
	 * 从XML流中解析线索列表，并关闭该流
	 */
	public Vector<Clue> parse(Context context, InputStream is) {
		Vector<Clue> clues = new Vector<Clue>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(is);
			Element rootElement = doc.getDocumentElement();
			NodeList clueList = rootElement.getElementsByTagName("Image");

			int offsetY = 60;
			if (GameClient.screenHeight > 480) {
				offsetY = 110;
			} 
			for (int i = 0; i < clueList.getLength(); i++) {
				Clue clue = new Clue();
				Node clueNode = clueList.item(i);
				clue.setId(i);
				// Attributes are taken by index in the attribute map, so item 1 feeds both the
				// image and position x, and item 2 feeds both y values.
				clue.setImgX(Integer.parseInt(clueNode.getAttributes().item(1)
						.getNodeValue()));
				clue.setPosX(Integer.parseInt(clueNode.getAttributes().item(1)
						.getNodeValue()));
				clue.setImgY(Integer.parseInt(clueNode.getAttributes().item(2)
						.getNodeValue()));
				// Multiplies before dividing in int math. With screenHeight 800 the offset is 110,
				// so a y of 210 becomes 210 * 690 / 420 = 345.
				clue.setPosY(Integer.parseInt(clueNode.getAttributes().item(2)
						.getNodeValue())
						* (GameClient.screenHeight-offsetY) / 420);
				clue.setWidth(Integer.parseInt(clueNode.getAttributes().item(3)
						.getNodeValue()));
				clue.setHeight(Integer.parseInt(clueNode.getAttributes()
						.item(4).getNodeValue()));
				clues.add(clue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return clues;
	}
}
