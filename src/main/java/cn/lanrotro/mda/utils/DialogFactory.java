/*
 * Turns a level's dialog XML from the app assets into Dialog records with a DOM parser, and stores
 * the root's first two attributes in GameData along the way; one instance is created lazily and
 * shared.
 */
package cn.lanrotro.mda.utils;

import android.content.Context;

import cn.lanrotro.mda.GameData;
import cn.lanrotro.mda.entity.Dialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class DialogFactory {

	private static DialogFactory instance;

	private DialogFactory() {

	}

	public static DialogFactory getInstance() {
		if (instance == null) {
			instance = new DialogFactory();
		}
		return instance;
	}

	/**
	 * Parses a level's dialog file. The root's attributes are, by position, the level's title
	 * (GameData.dialogTitle) and label (GameData.dialogLable); each Dialog element's are its
	 * section, pos and word. On an error the lines read so far are returned.
	 */
	public List<Dialog> parse(Context context, String path) {
		List<Dialog> dialogs = new ArrayList<Dialog>();
		InputStream is = null;
		try {
			is = context.getResources().getAssets().open(path);
			DocumentBuilder builder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			Document doc = builder.parse(is);
			Element rootElement = doc.getDocumentElement();
			// These are set before any Dialog element is read, so they keep their values even when
			// a later element fails. A root with fewer than two attributes makes item return null,
			// which ends the parse with an empty list.
			GameData.dialogTitle = rootElement.getAttributes().item(0).getNodeValue();
			GameData.dialogLable = rootElement.getAttributes().item(1).getNodeValue();
			NodeList items = rootElement.getElementsByTagName("Dialog");
			for (int i = 0; i < items.getLength(); i++) {
				NamedNodeMap attrs = items.item(i).getAttributes();
				Dialog dialog = new Dialog();
				// A section that is not a number throws here, and the catch below keeps the lines
				// already added.
				dialog.section = Integer.parseInt(attrs.item(0).getNodeValue());
				dialog.pos = attrs.item(1).getNodeValue();
				dialog.word = attrs.item(2).getNodeValue();
				dialogs.add(dialog);
			}
		} catch (Exception e) {
			// Errors are only printed, so a caller always gets a list, possibly empty or partial,
			// and never null.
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
		return dialogs;
	}
}
