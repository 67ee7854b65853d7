package cn.lanrotro.mda.utils;

import android.content.Context;

import cn.lanrotro.mda.User;
import cn.lanrotro.mda.entity.Todo;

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

public class TodoFactory {
	private static TodoFactory instance;
	
	private TodoFactory() {
		
	}
	
	public static TodoFactory getInstance() {
		if(instance == null)
			instance = new TodoFactory();
		return instance;
	}	

	public List<Todo> parse(Context context, int cate) {
		InputStream localInputStream = null;
    	try {
			// If opening fails, the stream stays null, builder.parse then throws, and the catch in
			// the stream overload yields an empty list.
			localInputStream = context.getResources().getAssets().open("task/task.xml");
		} catch (IOException e) {			
			e.printStackTrace();
		}
    	return parse(context, localInputStream, cate);
	}
    
    /**
     * Closes the stream in its finally block, so the caller gives it up. On any error, the tasks
     * added before it are still returned.
     */
    public List<Todo> parse(Context context, InputStream localInputStream, int cate) {
		DocumentBuilderFactory factory=null;
		DocumentBuilder builder = null;
		Document doc = null;
		NodeList list = null;
		List<Todo> list_todo = new ArrayList<Todo>();
	     
		try {
			factory = DocumentBuilderFactory.newInstance();
			builder=factory.newDocumentBuilder();
			doc=builder.parse(localInputStream);
			Element rows=doc.getDocumentElement();
			list=rows.getElementsByTagName("Task");

			for(int i=0;i<list.getLength();i++)
			{
				Todo todo=new Todo();
				Node child=list.item(i);
				
				// Attributes are read by position 0 to 5, not by name, so each Task needs six
				// attributes in the map's order. A missing or non-numeric one throws and ends the
				// loop.
				todo.setCate(Integer.parseInt(child.getAttributes().item(0).getNodeValue()));
				todo.setId(Integer.parseInt(child.getAttributes().item(1).getNodeValue()));				
				todo.setImgPath(child.getAttributes().item(2).getNodeValue());
				todo.setTitle(child.getAttributes().item(3).getNodeValue());
				todo.setInfo(child.getAttributes().item(4).getNodeValue());
				todo.setPrice(Double.parseDouble(child.getAttributes().item(5).getNodeValue()));
				
				if(todo.id>100){
					switch(todo.id){
		  		    case 101:todo.setLevel(User.level_0);break;
					case 102:todo.setLevel(User.level_1);break;					
					case 103:todo.setLevel(User.level_2);break;
					case 104:todo.setLevel(User.level_3);break;
					case 105:todo.setLevel(User.level_4);break;
					case 106:todo.setLevel(User.level_5);break;
					}	
				}				
				list_todo.add(todo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (localInputStream != null)
				try {
					localInputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return list_todo;
	}
}
