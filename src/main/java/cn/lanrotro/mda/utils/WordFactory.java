/*
 * Reads clue/word.xml from the app assets into Clue records that carry only a word and an id, with
 * every picture and position field left at zero; one instance is created lazily and shared.
 */
package cn.lanrotro.mda.utils;

import android.content.Context;

import cn.lanrotro.mda.entity.Clue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class WordFactory {

	private static WordFactory instance;

	private WordFactory() {

	}

	public static WordFactory getInstance() {
		if (instance == null) {
			instance = new WordFactory();
		}
		return instance;
	}

	/**
	 * Parses clue/word.xml, the file set 9 is laid out from: each Word element's attributes are,
	 * by position, the word shown as the target and the clue id.
	 */
	public List<Clue> parse(Context context) {
		List<Clue> clues = new ArrayList<Clue>();
		InputStream is = null;
		try {
			is = context.getResources().getAssets().open("clue/word.xml");
			DocumentBuilder builder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			// getElementsByTagName finds Word elements at any depth under the root, in document
			// order.
			NodeList items = builder.parse(is).getDocumentElement()
					.getElementsByTagName("Word");
			for (int i = 0; i < items.getLength(); i++) {
				NamedNodeMap attrs = items.item(i).getAttributes();
				Clue clue = new Clue();
				clue.setWordName(attrs.item(0).getNodeValue());
				// An id that is not a number throws here; the catch keeps the clues already added,
				// and on any error the caller gets that partial, possibly empty, list.
				clue.setId(Integer.parseInt(attrs.item(1).getNodeValue()));
				clues.add(clue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return clues;
	}
}
