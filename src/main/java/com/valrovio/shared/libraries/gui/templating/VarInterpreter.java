/*
 * Classifies and converts raw template value strings: quoted strings, booleans, numbers and JSON
 * arrays. Each kind has an is-check that returns a boolean, and an as-conversion that throws
 * ClassCastException or NumberFormatException when the text does not fit. Strings and booleans
 * also have a Safe variant that falls back instead of throwing. Values are trimmed before any
 * test, so surrounding whitespace never changes the result.
 */
package com.valrovio.shared.libraries.gui.templating;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.valrovio.shared.libraries.general.Common;

/**
 * Interprets the string of a variable/value
 * and the meaning of the variable for various types.
 * The throwing variants are meant for cases where the operation is expected to be successful.
 */
public class VarInterpreter  {
    public static boolean isVar(String value){
        // A value counts as a literal if it is quoted, is true or false in any case, or parses as
        // a number; TemplateEngine.get uses this to skip logging when an unknown key is really a
        // literal.
        boolean var = isString(value) || isBool(value) || isNumber(value);
        return var;
    }
    
     public static boolean isArray(String value){
        value = value.trim();
        try {
            // Malformed text lands in the JsonSyntaxException branch, which logs and yields false
            // instead of propagating.
            JsonElement j = new JsonParser().parse(value);

            return j.isJsonArray();
        } catch (JsonSyntaxException ex) {
            Common.log("json syntax exception");
        } catch (IllegalStateException ex) {
            Common.log("wrong type json");
        }
        
        return false;
    }
     
     public static JsonArray asArray(String value) throws ClassCastException {
        value = value.trim();
        try {
            JsonElement j = new JsonParser().parse(value);
            // Gson's getAsJsonArray throws IllegalStateException for non-array JSON such as an
            // object or a number; both failure kinds surface as ClassCastException.
            return j.getAsJsonArray();
        } catch (JsonSyntaxException ex) {
            throw new ClassCastException();
        } catch (IllegalStateException ex) {
            throw new ClassCastException();
        }
        
     }
    
    public static boolean isString(String value){
        value = value.trim();
        
        int len = value.length();
        // Fewer than two characters cannot hold both an opening and a closing quote.
        if(len < 2) return false;
        
        // Only the two outer characters are compared, so both must be the same quote kind; 'abc"
        // is rejected, and inner quotes are never examined.
        String sub = value.charAt(0) + "" + value.charAt(value.length()-1);
            
        if(sub.equals("\"\"")){
            return true;
        }
        
        if(sub.equals("''")){
            return true;
        }
        
        return false;
    }
    
    public static String asString(String value) throws ClassCastException {
        value = value.trim();
        if(isString(value)){
            // Removes exactly one character from each end: "hi" in double quotes becomes hi.
            return value.substring(1, value.length()-1);
        }else {
            throw new ClassCastException();
        }
    }
    
     public static String asStringSafe(String value) {
        value = value.trim();
        if(isString(value)){
            return value.substring(1, value.length()-1);
        }
        
        // Unquoted input comes back trimmed but otherwise unchanged, which lets numbers pass
        // through outputFormatEvaluatedExpression.
        return value;
    }

    public static boolean isBool(String value){
        String lc = value.toLowerCase().trim();
        if(lc.equals("true")) return true;
        if(lc.equals("false")) return true;
        
        return false;
    }
    
    public static boolean asBool(String value) throws ClassCastException {
        String lc = value.toLowerCase().trim();
        if(lc.equals("true")) return true;
        if(lc.equals("false")) return false;
        throw new ClassCastException();
    }
    
    public static boolean asBoolSafe(String value) {
        String lc = value.toLowerCase().trim();
        if(lc.equals("true")) return true;
        
        // Any text other than true, including malformed input, yields false here.
        return false;
    }
    
    public static boolean isNumber(String value){
        value = value.trim();
        // Commas become decimal points, so "3,5" parses as 3.5, "1,000" becomes 1.0, and "1,2,3"
        // fails.
        String am = value.replaceAll(",", ".");
        
        try{
            Double.parseDouble(am);
            return true;
        }
        catch(NumberFormatException ex){
        }
        return false;
    }
    
    public static double asNumber(String value) throws NumberFormatException {
        value = value.trim();
        String am = value.replaceAll(",", ".");
        double d = Double.parseDouble(am);
        
        return d;
    }
}
