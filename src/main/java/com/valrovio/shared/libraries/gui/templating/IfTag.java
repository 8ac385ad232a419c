/*
 * Implements the if block tag. The body is split at top-level elsif and else tags into condition
 * and body pairs. The body of the first condition that evaluates true is returned, or an empty
 * string if none does.
 */
package com.valrovio.shared.libraries.gui.templating;

import com.valrovio.shared.libraries.general.U;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class IfTag extends Tag {

	
	private IfTag(TemplateEngine engine) {
		super("if", engine, true);
	}
	
	public String process(String param, String inside) {
		String evald;
		boolean b;
		
		// Conditions are evaluated in order, and those after the first true one are never
		// evaluated.
		ArrayList<String []> partList = deconstruct(param, inside);
		for(int i: U.range(partList.size())){
			param = partList.get(i)[0];
			inside = partList.get(i)[1];
			evald = engine.evaluateAndFilterExpression(param);
			b = VarInterpreter.asBoolSafe(evald);
			if(b) return inside;
		}
		return "";
		

	}
	
	private ArrayList<String[]> deconstruct(String param, String inside) {
		
		ArrayList<String []> partList = new ArrayList<String []>();
		String oldparam = param;
		String before;
		String rest = inside;
		String command;

		Matcher m = TemplateEngine.tagPattern.matcher(rest);
		// Tracks nesting so that elsif and else inside nested blocks stay with those blocks; the
		// count starts at 1 for this if.
		int blockLevel = 1;
		int[] indices;
		String [] slices;
		while(m.find()) {
			String tag = m.group(1).trim();
			String [] tagParts = TemplateEngine.readTag(tag);
			command = tagParts[0].trim();			
			param = tagParts[1];
			if(engine.isBlockHead(command)) {
				blockLevel++;
				continue;
			}
			if(command.equals(TemplateEngine.endTag)) {
				blockLevel--;
				continue;
			}
			if(blockLevel == 1) {
				if(command.equals("elsif")) {
					indices = new int [] {m.start(), m.end()};
					slices = ExpressionEvaluator.slice(rest, indices);
					before = slices[0];
					rest = slices[2];
					// The matcher restarts on the remainder because the text it was scanning has
					// been replaced.
					m = TemplateEngine.tagPattern.matcher(rest);
					String [] part = {oldparam, before};
					partList.add(part);
					oldparam = param;
				}
				if(command.equals("else")) {
					indices = new int [] {m.start(), m.end()};
					slices = ExpressionEvaluator.slice(rest, indices);
					before = slices[0];
					rest = slices[2];
					m = TemplateEngine.tagPattern.matcher(rest);
					String [] part = {oldparam, before};
					partList.add(part);
					// else has no condition, so its body is paired with the literal "true".
					oldparam = "true";
				}
			}
		}
		// The last pending condition takes whatever text remains after the final split.
		String [] part = {oldparam, rest};
		partList.add(part);
		return partList;
	}
	
	
	static IfTag instance;

	public static IfTag get(TemplateEngine engine) {
		if(instance == null) return new IfTag(engine);
		else return instance;		
	}

	

}
