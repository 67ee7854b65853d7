/*
 * Loads the level layout for the current User.set from an XML asset into a list of MapClue
 * objects. The no-argument parse picks the asset path from User.set and passes the opened stream
 * on. The two-argument parse reads User.set again to choose between Image elements, which carry
 * position data, and Word elements, which carry only an id. User.set must therefore not change
 * between the two calls.
 */
package cn.lanrotro.mda.utils;

import android.content.Context;

import cn.lanrotro.mda.User;
import cn.lanrotro.mda.entity.MapClue;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LevelSetFactory {

	private static LevelSetFactory instance;

	private LevelSetFactory() {
		
	}

	/**
	 * Creates the single shared instance on the first call and returns it on later calls.
	 */
	public static LevelSetFactory getInstance() {
		if (instance == null) {
			instance = new LevelSetFactory();

		}
		return instance;
	}

	public List<MapClue> parse(Context context) {
		InputStream iStream = null;
		
		try {
			String lv;
			// Set 9 uses one fixed word file, set 14 picks a file numbered by
			// FunctionManager.setNumber(5), and every other set picks one numbered by
			// FunctionManager.setNumber(7).
			if(User.set == 9)
			{
				lv = "clue/word.xml";
			}
			else if(User.set == 14)
				lv = "levelset/14_" + FunctionManager.setNumber(5) + ".xml";
			else
				lv = "levelset/level_" + FunctionManager.setNumber(7) + ".xml"; 
			GameClient.testStr = lv;
			// If opening fails, the stream stays null and DocumentBuilder.parse throws
			// IllegalArgumentException. The other parse catches that, so the result is an empty
			// list.
			iStream = context.getResources().getAssets().open(lv);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return parse(context, iStream);
	}

	/**
	 * parse
	 * 
	 * @param context
	 * @param iStream
	 *            Stream of the level XML; closed after parsing.
	 * @return
	 */
	public List<MapClue> parse(Context context, InputStream iStream) {

		List<MapClue> mcs = new ArrayList<MapClue>();
		int posOffset;
		try {

			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(iStream);

			// Root element
			Element rootElement = doc.getDocumentElement();
			
			// posOffset is taken off the screen height in the y scaling below: 110 on screens
			// taller than 480 pixels, 60 otherwise.
			if(GameClient.screenHeight>480){
				posOffset = 110;
			}else{
				posOffset = 60;
			}
			
			if(User.set != 9)
			{
				// Image elements
				NodeList items = rootElement.getElementsByTagName("Image");

				for (int i = 0; i < items.getLength(); i++) {
					MapClue mc = new MapClue();
					//Here I get <Image>
					Node item = items.item(i);
					mc.setMapId(i);
					// Attributes are read by their position in the attribute map, not by name, so
					// indexes 1 to 4 must yield id, x, y and type in that order.
					mc.setId(Integer.parseInt(item.getAttributes().item(1)
							.getNodeValue()));
					mc.setPosX(Integer.parseInt(item.getAttributes().item(2)
							.getNodeValue()));
					// Y is scaled from a 420-unit design height to the screen height minus
					// posOffset, then shifted down by 60. With screenHeight 800 and y 210, this
					// gives 210*690/420+60 = 405; with screenHeight 480 it gives 270.
					mc.setPosY(Integer.parseInt(item.getAttributes().item(3)
							.getNodeValue())*(GameClient.screenHeight - posOffset)/420 + 60);
					mc.setType(Integer.parseInt(item.getAttributes().item(4)
							.getNodeValue()));
					mcs.add(mc);
				}
			}
			else
			{
				// Word elements
				NodeList items = rootElement.getElementsByTagName("Word");

				for (int i = 0; i < items.getLength(); i++) {
					MapClue mc = new MapClue();
					//Here I get <Word>
					Node item = items.item(i);
					mc.setMapId(i);
					mc.setId(Integer.parseInt(item.getAttributes().item(1)
							.getNodeValue()));
					mcs.add(mc);
				}
			}
		} catch (Exception e) {
			// Any failure stops the reading, so the list keeps only the clues built before it.
			e.printStackTrace();
		} finally {
			try {
				if (iStream != null) {
					iStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mcs;
	}

}
