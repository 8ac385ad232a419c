/*
 * Evaluates template condition expressions by splitting at the last comparison or logical operator
 * outside quoted text. The left side is evaluated recursively and the right side is looked up
 * through the engine. Results are the strings "true" or "false", or an empty string after an
 * operator error is logged. findLast and slice also serve as general helpers. findLast blanks
 * quoted content with the same number of spaces, so its indices still line up with the original
 * text.
 */
package com.valrovio.shared.libraries.gui.templating;

import com.valrovio.shared.libraries.general.Common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionEvaluator {
	
	final static String smallerS = "<";
	final static String biggerS = ">";
	final static String equalsS = "==";
	final static String notequalsS = "!=";
	final static String andOriS = "and";
	final static String orOriS = "or";
	/**
	 * and/or match only with TemplateEngine.whiteSpace on both sides; simpleEval trims the
	 * operator before comparing it with the bare word.
	 */
	final static String andS = TemplateEngine.whiteSpace+andOriS+TemplateEngine.whiteSpace;
	final static String orS = TemplateEngine.whiteSpace+orOriS+TemplateEngine.whiteSpace;
	final static String operatorRegex = "("+smallerS+"|"+biggerS+"|"+equalsS+"|"+notequalsS+"|"+orS+"|"+andS+")";
	final static Pattern operatorPattern = Pattern.compile(operatorRegex);

	
	public static String evaluate(String expression, TemplateEngine engine) {
		expression = expression.trim();
		// Splitting at the last operator makes chains left-associative: "a == b and c" is
		// evaluated as (a == b) and c.
		int [] indices = ExpressionEvaluator.findLast(operatorPattern, expression,true);
		int operatorIndex = indices[0];
		boolean noOperator = operatorIndex < 0;
		if(noOperator) {
			// With no operator, the engine's value for the whole expression is passed back through
			// engine.parse.
			return engine.parse(engine.get(expression));
		} else {
			String [] slices = ExpressionEvaluator.slice(expression, indices);
			String left = ExpressionEvaluator.evaluate(slices[0], engine);
			// Only the left side recurses; the right side is one value read through engine.get.
			String right = engine.get(slices[2]);
			String operator = slices[1];
			return simpleEval(left, right, operator);
		}
	}
	
	protected static String simpleEval(String left, String right, String operator) {

		left = left.trim();
		right = right.trim();
		operator = operator.trim();
		boolean opEq = operator.equals(equalsS);
		boolean opNeq = operator.equals(notequalsS);
		boolean opSm = operator.equals(smallerS);
		boolean opBig = operator.equals(biggerS);
		boolean opAnd = operator.equals(andOriS);
		boolean opOr = operator.equals(orOriS);
		
		boolean equality = opEq || opNeq;
		boolean numbergame = opSm || opBig;
		boolean logicgame = opAnd || opOr;
		
		if(equality) {
			// Equality compares the trimmed strings exactly, so "1" and "1.0" are not equal.
			boolean eq = left.equals(right);
			return ""+(opEq ? eq : !eq);
		}
		
		if(numbergame) {
			try {
				double leftd = VarInterpreter.asNumber(left);
				double rightd = VarInterpreter.asNumber(right);
				if(opSm) return ""+(leftd < rightd);
				else return ""+(leftd > rightd);
			} catch(Exception ex) {
				// An operand that cannot be converted is logged and yields an empty string instead
				// of propagating the exception.
				return operror(left+operator+right);
			}
		}
		
		if(logicgame) {
			try {
				boolean leftb = VarInterpreter.asBool(left);
				boolean rightb = VarInterpreter.asBool(right);
				if(opAnd) return ""+(leftb && rightb);
				else return ""+(leftb || rightb);
			} catch(Exception ex) {
				return operror(left+operator+right);
			}
		}
		
		// Reached only when the operator matches none of the six names.
		return operror(left+operator+right);

	}
	
	protected static String operror(String badexp) {
		Common.log("Operator error, tried "+badexp);
		return "";
	}
	
	public static String replacePatternWithSameNumberOfCharacters(Pattern p, String text, char replacementCharacter) {
		Matcher patternInText = p.matcher(text);
		// Rescans from the start after each replacement because the text has changed; same-length
		// replacements keep every other character at its index.
		while(patternInText.find()) {
			int len = patternInText.group().length();
			StringBuilder replacement = new StringBuilder();
			for(int i=0;i < len;i++) {
				replacement.append(replacementCharacter);
			}
			text = patternInText.replaceFirst(replacement.toString());
			patternInText = p.matcher(text);
		}
		return text;
	}
	
	
		

	/**
	 * Search for the last occurrence of regular expression in the text and
	 * return start and end indices of first and last characters of matched
	 * pattern
	 * 
	 * @param p
	 *            Pattern to find
	 * @param text
	 *            search area
	 * @param excludeQuotedContent
	 *            whether expressions in quoted content should be ignored
	 * @return
	 */
	public static int[] findLast(Pattern p, String text, boolean excludeQuotedContent) {

		// Blanking instead of deleting keeps the returned indices valid for the caller's
		// unmodified text.
		if(excludeQuotedContent) text = ExpressionEvaluator.replacePatternWithSameNumberOfCharacters(TemplateEngine.quotedContentPattern, text,' ');

		Matcher patternInText = p.matcher(text);
		int start = -1;
		int end = -1;
		// Each match overwrites the last, so the final match wins; both stay -1 when nothing
		// matches.
		while (patternInText.find()) {
			start = patternInText.start();
			end = patternInText.end();
		}
		 int[] indices = { start, end };
		return indices;
	}

	public static int[] findLast(String regex, String text, boolean excludeQuotedContent) {
		Pattern p = Pattern.compile(regex);
		return findLast(p, text, excludeQuotedContent);
	}

	/**
	 * Takes a text and list of indices (from the findLast function) and slices
	 * the text into parts in indices one at a time.
	 * 
	 * An indice is the index of the first character in a part of a string the
	 * subsequent position.
	 * 
	 * numberofIndices +1 groups are filled.
	 * 
	 * @param text
	 * @param indices
	 * @return
	 */
	public static String[] slice(String text, int[] indices) {
		// Indices must be ascending and within the text, or substring throws; for example, "a==b"
		// with {1, 3} gives "a", "==", "b".
		int numberOfIndices = indices.length;
		String[] parts = new String[numberOfIndices + 1];
		int next = 0;
		for (int i =0; i < indices.length; i++) {
			parts[i] = text.substring(next, indices[i]);
			next = indices[i];
		}
		parts[numberOfIndices] = text.substring(next);
		return parts;
	}

	public static String[] findLastAndSlice(Pattern p, String text, boolean excludeQuotedContent) {
		// With no match, findLast gives {-1, -1}, which slice cannot cut, so callers need text
		// containing a match.
		int[] indices = findLast(p, text, excludeQuotedContent);
		return slice(text, indices);
	}

	public static String[] findLastAndSlice(String regex, String text, boolean excludeQuotedContent) {
		Pattern p = Pattern.compile(regex);
		return findLastAndSlice(p, text, excludeQuotedContent);
	}

}
