/*
 * Turns marked-up text into paragraph items that hold timed text items. parse cleans the text and
 * turns line breaks into "<br>". After that, parseText and parseItem call each other: each
 * parseItem call cuts the first time and raw blocks out of the working text and adds one item.
 * When the first paragraph holds no more item markers, it is cut out and closed with the items
 * gathered so far. Results build up inside the instance, and getInstance hands out a new parser
 * each time.
 */
package com.sysavan.zhikeielts.utils;

import com.sysavan.zhikeielts.bean.OriginCompParagraphItem;
import com.sysavan.zhikeielts.bean.OriginCompRawItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.markdownj.TextEditor;

public class OriginCompParser {
	
	/**
	 * Working text; every step rewrites it, and cut-out blocks shrink it until no paragraph is
	 * left.
	 */
	private String textContext;
	/**
	 * Items of the open paragraph; null until the first item, then a new list after each paragraph
	 * closes.
	 */
	private List<OriginCompRawItem> rawItems;
	private List<OriginCompParagraphItem> paragraphItems = new ArrayList<OriginCompParagraphItem>();

	public static OriginCompParser getInstance(){
		return new OriginCompParser();
	}
	
	/**
	 * delRedundant must run first: once convertCRLF has turned the newline into "<br>", its
	 * pattern no longer matches. The later "." patterns also need the line breaks gone.
	 */
	public List<OriginCompParagraphItem> parse(String context){
		this.textContext = context;
		delRedundant();
		convertCRLF();
		parseText();
		return paragraphItems;
	}
	
	/**
	 * 去除多余的\n
	 */
	private void delRedundant(){
		TextEditor textEditor = new TextEditor(textContext);
		// Example: "{{end}}\n{{paragraph}}" becomes "{{end}}{{paragraph}}"; only a single bare
		// "\n" between blocks is dropped.
		textEditor.replaceAll("\\}\\}(\n)\\{\\{", "\\}\\}\\{\\{");
		textContext = textEditor.toString();
	}
	
	/**
	 * 转换回车换行
	 */
	private void convertCRLF() {
		 // "\r\n" is tried first and gives one "<br>"; "\n\n" gives "<br><br>" because the "\n"
		 // alternative matches before "\n\n" is tried.
		 Pattern CRLF = Pattern.compile("(\r\n|\r|\n|\n\r|\n\n)");  
		 Matcher m = CRLF.matcher(textContext);
		 if(m.find()){  
			 textContext = m.replaceAll("<br>");  
		 }
	}
	
	private void parseText() {
		// The lazy match ends at the first "{{end}}", so while items remain it stops at the first
		// item's end and contains that item's marker.
		Pattern contextPattern = Pattern.compile("\\{\\{(paragraph)\\}\\}(.*?)\\{\\{(end)\\}\\}");
		Matcher content = contextPattern.matcher(textContext);
		if(content.find()){
			String context = content.group();
			if(context.contains("{{raw}}") || context.contains("{{time}}")){
				parseItem();
			}else{
				textContext = content.replaceFirst("");
				LogUtils.e("--------------------------paragraph---------------------------");
				// A paragraph with no timed items inside adds no paragraph item.
				if(rawItems == null || rawItems.isEmpty()){
					parseText();
					return;
				}
				OriginCompParagraphItem paragraphItem = new OriginCompParagraphItem();
				paragraphItem.rawItems = rawItems;
				// The paragraph spans from the first item's start to the last item's end.
				paragraphItem.startTime = rawItems.get(0).startTime;
				paragraphItem.endTime = rawItems.get(rawItems.size() - 1).endTime;
				paragraphItems.add(paragraphItem);
				rawItems = new ArrayList<OriginCompRawItem>();
				parseText();
			}
		}else{
			LogUtils.e("" + paragraphItems.size());
		}
	}
	
	private void parseItem(){
		Pattern timeStamp = Pattern.compile("\\{\\{(time)\\}\\}(.*?)\\{\\{(end)\\}\\}");
		Pattern contextRaw = Pattern.compile("\\{\\{(raw)\\}\\}(.*?)\\{\\{(end)\\}\\}");
		Matcher matcher = timeStamp.matcher(textContext);
		boolean timed = matcher.find();
		// A raw block without a time block becomes an item with the times 0/0.
		if(timed || contextRaw.matcher(textContext).find()){
			OriginCompRawItem rawItem = new OriginCompRawItem();
			// Example: "{{time}}1.5/3{{end}}" yields "1.5/3", so startTime is 1500 and endTime
			// 3000. A time without "/" or with a non-number throws.
			String time = timed ? matcher.group() : "0/0";
			LogUtils.e(time);
			TextEditor tEdit = new TextEditor(time);
			tEdit.replaceAll("\\{\\{(time)\\}\\}(.*?)\\{\\{(end)\\}\\}", "$2");
			String[] times = tEdit.toString().split("/");
			textContext = matcher.replaceFirst("");
			rawItem.startTime = Float.valueOf(times[0]) * 1000;
			rawItem.endTime = Float.valueOf(times[1]) * 1000;
			
			matcher = contextRaw.matcher(textContext);
			// With no raw block the content is empty.
			String raw = matcher.find() ? matcher.group() : "";
			textContext = matcher.replaceFirst("");
			tEdit = new TextEditor(raw);
			tEdit.replaceAll("\\{\\{(raw)\\}\\}(.*?)\\{\\{(end)\\}\\}", "$2");
			raw = tEdit.toString().trim();
			tEdit = new TextEditor(raw);
			// "**x**" becomes "<big>x</big>". Text wrapped in "__" loses the underscores and gets
			// the italic style.
			tEdit.replaceAll("\\*\\*(.*?)\\*\\*", "<big>$1</big>");
			if(raw.contains("__")){
				tEdit.replaceAll("__(.*?)__", "$1");
				rawItem.style = OriginCompRawItem.Italic;
			}
			rawItem.content = tEdit.toString();
			LogUtils.e(rawItem.content);
			if(rawItems == null)
				rawItems = new ArrayList<OriginCompRawItem>();
			rawItems.add(rawItem);
		}
		parseText();
	}
	
}
