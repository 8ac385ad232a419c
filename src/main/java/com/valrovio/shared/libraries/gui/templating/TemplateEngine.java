package com.valrovio.shared.libraries.gui.templating;

import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small templating engine.
 * 
 * pattern 1: data
 * {{ price | plus: tax | negate }}
 * -the value is passed through the filters from left to right, filter arguments follow a colon and are comma separated
 * 
 * pattern 2: tags
 * {% assign name = value %}, {% unassign name %}, {% include file %}
 * 
 * pattern 3: block tags
 * {% comment %}documentation{% end %}
 * a block ends with the end tag; nested blocks are counted
 * 
 * custom filters and tags can be added to an engine instance with addFilter and addTag
 */
public class TemplateEngine {
    static final Pattern tagPattern = Pattern.compile("(?:\\/\\*)?\\{%([^\\{\\}]+)%\\}(?:\\*\\/)?"); //patterns are threadsafe, Matchers are not
    static final Pattern variablePattern = Pattern.compile("\\{\\{([^\\{\\}]+)\\}\\}"); 
    static final Pattern tagOrVarPattern = Pattern.compile("(?:" + tagPattern.toString() + ")|(?:" + variablePattern.toString() + ")"); 
    static final Pattern commandPattern = Pattern.compile("([^\\s]+)(.*)");
    static final Pattern quotedContentPattern = Pattern.compile("(?:(?<!\\\\)\"(?:[^\"]|(?<=\\\\)\")*(?<!\\\\)\")|(?:(?<!\\\\)'(?:[^']|(?<=\\\\)')*(?<!\\\\)')");
    static String filterSeparator = "\\|";
    static String whiteSpace = "\\s";
    static String optional = "?";
    static String optionalMany = "*";
    static String argumentSeparator = ",";
    static String filterArgumentSeparator = ":";
    static String includeTag = "include";
    static String assignTag = "assign";
    static String unassignTag = "unassign";
    static String ifTag = "if";
    static String captureTag = "capture";
    static String forTag = "for";
    static String endTag = "end";
    static String elseTag = "else";
    
    
    HashMap<String, Filter> filters = new HashMap<>();
    HashMap<String, Tag> tags = new HashMap<>();
    HashMap<String, String> vars = new HashMap<>();
    
    public TemplateEngine(){
        addFilter(Filter.lowercase());
        addFilter(Filter.uppercase());
        addFilter(Filter.titlecase());
        addFilter(Filter.append(this));
        addFilter(AutobreakFilter.get());
        addFilter(Filter.negate());
        addFilter(Filter.plus());
        addFilter(Filter.minus());
        addFilter(Filter.multiply());
        addFilter(Filter.divide());
        
        addTag(Tag.assign(this));
        addTag(Tag.unassign(this));
        addTag(Tag.include());
        addTag(IfTag.get(this));
        addTag(Tag.comment());
    }
    
    public TemplateEngine(Map<String, String> context){
        this();
        assign(context);
    }

    /**
     * Assigns a variable<br>
     * Make sure you assign the customtags that require to operate on values
     * created in the current scope
     * @param key
     * @param value
     * @return 
     */
    public TemplateEngine assign(String key, String value){
        vars.put(key, value);
        return this;
    }
    
    public TemplateEngine assign(Map<String, String> context){
        vars.putAll(context);
        return this;
    }
    
    /**
     * custom filters and tags gets added
     * @param f
     * @return 
     */
    public TemplateEngine addFilter(Filter f){
        filters.put(f.name, f);
        return this;
    }
    
    public TemplateEngine addTag(Tag t){
        tags.put(t.name, t);
        return this;
    }
    
    public String get(String key){
        key = key.trim();
        String var = vars.get(key);
        if(var == null){
            if(!VarInterpreter.isVar(key)) Common.log("TemplateEngine did not find variable for key '" + key + "'");
            return key;
        }
        return var;
    }
    
    public void unassign(String key) {
		vars.remove(key);
		
	}

    
    /**
     * This function checks for variables -or- tags (differentiates them with a simple pattern)
     * Interprets it (replacing tag with result of expression and variable with its value), and continues with next tag/var
     * @param source
     * @return 
     */
    public String parse(String source){
        source = findAndProcessTags(source);
        return source;
    }
    
    /**
     * Loops over tags or variables in the string and processes them as they come:
     * if it is a variable, it replaces the source string with the result of evaluation
     * if it is a tag, it replaces with the result of processing of the tag
     * @param source
     * @return 
     */
    private String findAndProcessTags(String source){
        Pattern p = tagOrVarPattern;
        Matcher tagInSource = p.matcher(source);
        
        while(tagInSource.find()){
            int[] indices = new int[]{tagInSource.start(), tagInSource.end()};
            String[] slices = ExpressionEvaluator.slice(source, indices);
            int resumeAt = slices[0].length();
            
            String expression = tagInSource.group(1); //will find single tags or block head tags
            if(expression == null) {
                
                expression = tagInSource.group(2); //will find single vars
                if(expression == null) { //will happen sometimes
                    continue;
                }
                //it's now a var pattern, eg: {{ myvalue }}
                String var = expression.trim();
                slices[1] = processVar(var);
                resumeAt += slices[1].length();
            }
            else {
                //it's now no var pattern, but it's not necessarily a valid tag
                String tag = expression.trim();
                String[] tagParts = readTag(tag); //if your tag def doesn't have parameters and is indeed a valid tag, it will still return order 1 and 2
                String command = tagParts[0].trim();
                String param = tagParts[1].trim(); //handle whitespaces yourself
                //match command with tag
                Tag t = tags.get(command);
                if(t == null) {
                    Common.log("did not find command from tag " + tag);
                    continue;
                }
                boolean isBlockHead = t.isBlock;
                if(isBlockHead){
                    slices = getBlock(slices);
                }
                
                slices[1] = t.process(param, slices[1]);
            }
            
            //join the slices and prepare for next iteration
            source = slices[0] + slices[1] + slices[2];
            tagInSource = p.matcher(source);
            tagInSource.region(resumeAt, source.length());
        }
        
        return source;
    }
    
    public static String[] readTag(String tag){
        String[] result = new String[2];
        
        Matcher commandInExpression = commandPattern.matcher(tag);
        commandInExpression.find();
        result[0] = commandInExpression.group(1).trim();
        result[1] = commandInExpression.group(2).trim();
        
        return result;
    }
    
    
    /**
     * Finds the contained part of the tag block, up to its matching end tag
     * @param slices slice array of the source text around the block head tag
     * @return the slices with the block content in the middle, or null if no end tag was found
     */
    private String[] getBlock(String[] slices){
        Matcher tagInAfterPart = tagPattern.matcher(slices[2]);

        int blockLevel = 1;


        while(blockLevel > 0){
            if(!tagInAfterPart.find()){ //this will loop while finding tags
                Common.log("getBlock returned null because it did not find the end tag for this block");
                return null;
            }

            String tag = tagInAfterPart.group(1).trim();
            String command = readTag(tag)[0];

            if(isBlockHead(command)){ //eg. if found a nested block
                blockLevel++;
            }
            else if (command.equals(endTag)) blockLevel--;
        }

        int[] indices = new int[]{tagInAfterPart.start(), tagInAfterPart.end()};
        String[] afterPartSlices = ExpressionEvaluator.slice(slices[2], indices);
        slices[1] = afterPartSlices[0];
        slices[2] = afterPartSlices[2];
        
        return slices;
    }
    
    private String processVar(String expression){
        String result = evaluateAndFilterExpression(expression);
        result = outputFormatEvaluatedExpression(result);
        return result;
    }
    
    /**
     * Strips quotes from the value, and if it is an integer number, returns it as int
     * otherwise simply returns it as string
     * @param evald
     * @return 
     */
    private String outputFormatEvaluatedExpression(String evald){
         evald = VarInterpreter.asStringSafe(evald);
         try{
            double d = VarInterpreter.asNumber(evald);
            if(U.isInteger(d)) evald = (int)d + "";
         }
         catch(Exception ex){}
        
        return evald;
    }

    /**
     * Evaluates a source expression using an instance scope for the filters (this is where filters get assigned their engine)
     * It is expected that the tag was already parsed
     * @param expression
     * @return
     */
    public String evaluateAndFilterExpression(String expression){
        expression = expression.trim();
        
        //dig through expression
        int[] indices = ExpressionEvaluator.findLast(filterSeparator, expression, true);
        int start = indices[0];
        boolean noFilter = start < 0;
        String filtered;
        
        if(noFilter){
            return ExpressionEvaluator.evaluate(expression, this);
        }
        
        //slice the tag items
        String[] slices = ExpressionEvaluator.slice(expression, indices);
        
        //continue by slice ordering
        String left = evaluateAndFilterExpression(slices[0]);
        
        //slice very right
        
        String right = slices[2].trim(); //expected to follow this pattern: <whitespace?><filter><whitespace?>:<whitespace?>(<value><whitespace?><comma>)*
        
        String[] temp = right.split(
                whiteSpace + optionalMany +
                filterArgumentSeparator + 
                whiteSpace + optionalMany
        );
        
        boolean hasArg = temp.length > 1;
        String filterName = temp[0];
        String[] arguments = null;
        
        if(hasArg){
        
            arguments = temp[1].split(
                    whiteSpace + optionalMany + 
                    argumentSeparator + 
                    whiteSpace + optionalMany 
            );

            //digest the arguments
            for(int i : U.range(arguments.length)){
                arguments[i] = get(arguments[i]);
            }
        }
        
        
        //do processing: find the filter name and pass its arguments to it
        filtered = runFilter(left, filterName, arguments);
        return filtered;
    }
    
    private String runFilter(String var, String filterName, String[] arguments){
        var = var.trim();
        filterName = filterName.trim();
        
        Filter f = filters.get(filterName);
        
        if(f == null){
            Common.log("Did not find filter with name '" + filterName + "'");
            return var;
        }
        
        return f.filter(var, arguments);
    }
    
    public static String Parse(String source){
        TemplateEngine t = new TemplateEngine();
        return t.parse(source);
    }
    
    public static String Parse(String source, Map<String, String> context){
        TemplateEngine t = new TemplateEngine(context);
        return t.parse(source);
    }
    
        
    public boolean isBlockHead(String command) {
		Tag t = tags.get(command);
		if(t == null) return false;
		return t.isBlock;
	}

}
