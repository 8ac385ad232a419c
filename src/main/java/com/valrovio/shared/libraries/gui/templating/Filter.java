/*
 * Defines named string transforms that the template engine applies to an expression with optional
 * parameters. Factory methods supply built-in filters: case changes, append, length, negate and
 * four arithmetic operations. A failing filter logs the expression and parameters through err and
 * returns an empty string. Among these factories, only append keeps an engine, which it uses to
 * resolve each parameter to a value.
 */
package com.valrovio.shared.libraries.gui.templating;

import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;

import java.util.Arrays;

public abstract class Filter{
	String name;
	/**
	 * Null unless the two-argument constructor is used.
	 */
	TemplateEngine engine;
	public Filter(String name){
		this.name = name;
	}
	
	public Filter(String name, TemplateEngine engine){
		this(name);
		this.engine = engine;
	}
	
	abstract public String filter(String expression, String [] params);

	/**
	 * Returns an empty string so a failing filter renders nothing instead of throwing.
	 */
	public String err(String expression,String [] params){
		String log = name + " filter had en error, expression: "+ expression;
		if(params !=null)log += " params: "+ Arrays.toString(params);
		Common.log(log);
		return "";
	}
	
	public static Filter lowercase(){
		Filter f = new Filter("lowercase"){
			public String filter(String expression, String[] params){
				return expression.toLowerCase();
			}
		};
		return f;
	}
	
	public static Filter uppercase(){
		Filter f = new Filter("uppercase"){
			public String filter(String expression, String[] params){
				return expression.toUpperCase();
			}
		};
		return f;
	}
	
	public static Filter titlecase(){
		Filter f = new Filter("titlecase"){
			public String filter(String expression, String[] params){
				return U.toTitleCase(expression);
			}
		};
		return f;
	}
	
	public static Filter append(TemplateEngine engine){
		Filter f = new Filter("append", engine){
			
			
			public String filter(String expression, String[] params){
				expression = VarInterpreter.asStringSafe(expression);
				String s;
				// Each parameter is resolved through engine.get, converted and concatenated in
				// order.
				for (String param : params) {
					s = VarInterpreter.asStringSafe(this.engine.get(param));
					expression = expression + s;
				}
				// Quoting the result keeps it a string value for later filters such as length.
				return "\""+expression+"\"";
			}
		};
		return f;
	}
	
	
	public static Filter length(){
		Filter f = new Filter("length"){
			public String filter(String expression, String[] params){
				// For the quoted value "abc", which is 5 characters, the result is 3.
				if(VarInterpreter.isString(expression)) return ""+(expression.length()-2); //Due to surrounding quotes
				else return err(expression,params);
			}
		};
		return f;
	}
	
	public static Filter negate(){
		Filter f = new Filter("negate"){
			// Tries boolean, then number, then string: "true" becomes "false", 5 becomes "-5.0",
			// and a string comes back reversed.
			public String filter(String expression, String[] params){
				try{
					boolean boolValue = VarInterpreter.asBool(expression);
					return ""+!boolValue;
				}catch(Exception e){
					try{
						double numberValue = VarInterpreter.asNumber(expression);
						return ""+-numberValue;
					}catch(Exception e2){
						try{
							String stringValue = VarInterpreter.asString(expression);
							return new StringBuilder(stringValue).reverse().toString();
						} catch(Exception e3){
							return err(expression,params);
						}
					}
				}
			}
		};
		return f;
	}
	
	public static Filter plus(){
		Filter f = new Filter("plus"){
			public String filter(String expression, String [] params){
				double result;
				try 
				{ 
					// At least one parameter is required; the expression is the start value, and
					// each parameter is added in turn, so 2 plus 3 gives "5.0".
					if(params==null)return err(expression, params); 
					if(params.length<1) return err(expression,params); 
					result = VarInterpreter.asNumber(expression); 
				}
				catch(Exception ex) 
				{ 
					return err(expression,params); 
				}
				for(String s: params){
					try{
						result += VarInterpreter.asNumber(s);
					}catch(Exception ex){
						return err(expression, params);
					}
				}
				return ""+result;
			}
		};
		return f;
	}
	
	public static Filter minus(){
		Filter f = new Filter("minus"){
			public String filter(String expression, String [] params){
				double result;
				try 
				{ 
					if(params==null)return err(expression, params); 
					if(params.length<1) return err(expression,params); 
					// Each parameter is subtracted in order, so 10 minus 3 and 2 gives "5.0".
					result = VarInterpreter.asNumber(expression); 
				}
				catch(Exception ex) 
				{ 
					return err(expression,params); 
				}
				for(String s: params){
					try{
						result -= VarInterpreter.asNumber(s);
					}catch(Exception ex){
						return err(expression, params);
					}
				}
				return ""+result;
			}
		};
		return f;
	}
	
	public static Filter multiply(){
		Filter f = new Filter("multiply"){
			public String filter(String expression, String [] params){
				double result;
				try 
				{ 
					if(params==null)return err(expression, params); 
					if(params.length<1) return err(expression,params); 
					// Each parameter multiplies the running value, so 2 times 3 and 4 gives
					// "24.0"; one unparseable parameter discards the whole result.
					result = VarInterpreter.asNumber(expression); 
				}
				catch(Exception ex) 
				{ 
					return err(expression,params); 
				}
				for(String s: params){
					try{
						result *= VarInterpreter.asNumber(s);
					}catch(Exception ex){
						return err(expression, params);
					}
				}
				return ""+result;
			}
		};
		return f;
	}
	
	public static Filter divide(){
		Filter f = new Filter("divide"){
			public String filter(String expression, String [] params){
				double result;
				try 
				{ 
					if(params==null)return err(expression, params); 
					if(params.length<1) return err(expression,params); 

					result = VarInterpreter.asNumber(expression); 
				}
				catch(Exception ex) 
				{ 
					return err(expression,params); 
				}
				for(String s: params){
					try{
						// Double division by zero raises no exception, so it yields Infinity or
						// NaN instead of an error.
						result /= VarInterpreter.asNumber(s);
					}catch(Exception ex){
						return err(expression, params);
					}
				}
				return ""+result;
			}
		};
		return f;
	}	
}
