/*
 * Reads the list of Target entries from an asset holding JSON text. The no-argument parse opens
 * the asset and hands the stream to the two-argument parse. That method reads the stream fully
 * into a string, takes its "targets" array and builds each Target through Target.parseTarget.
 * Errors are printed, and the list built so far is returned.
 */
package cn.lanrotro.mda.utils;

import android.content.Context;

import cn.lanrotro.mda.entity.Target;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TargetFactory {

	private static TargetFactory instance;

	private TargetFactory() {
		
	}

	public static TargetFactory getInstance() {
		if (instance == null) {
			instance = new TargetFactory();

		}
		return instance;
	}

	public List<Target> parse(Context context) {
		InputStream iStream = null;
		try {
			// When opening fails, the stream stays null and reading it throws inside parse, which
			// catches the error and returns an empty list.
			iStream = context.getResources().getAssets().open("clue/targets.xml");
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
	 *            Stream of JSON text holding a "targets" array; closed after parsing.
	 * @return
	 */
	public List<Target> parse(Context context, InputStream iStream) {
		
		List<Target> ts = new ArrayList<Target>();
		
		try
		{
			
			String jsonstr = inputStream2String(iStream);
			JSONObject jsonObject = new JSONObject(jsonstr);
			// getJSONArray throws when the key is missing or is not an array, so such input yields
			// an empty list.
			JSONArray jsonArray = jsonObject.getJSONArray("targets");
			for (int i=0;i<jsonArray.length();i++)
			{
				Target t = new Target();
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				t = Target.parseTarget(jsonObj);
				ts.add(t);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(iStream != null)
					iStream.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return ts;

	}
	
	/**
	 * Reads one byte at a time until the end of the stream, then decodes the bytes with the
	 * platform default charset. The stream is left open for the caller to close.
	 */
	public static String inputStream2String(InputStream is) throws IOException {
		//把流变为string
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int i = -1;
		while ((i = is.read()) != -1) {
			baos.write(i);
		}
		return baos.toString();
	}

}
