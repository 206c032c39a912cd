/*
 * Collects error, warning and info messages and keeps an overall severity that only rises:
 * addError forces ERROR, addWarning lifts OK to WARNING, and addInfo leaves it alone. Callers
 * check getResultType to decide whether to go on, and print toString as a numbered report of all
 * three lists.
 */
package com.lantara.accelerator.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ValidationResult {
	
	public enum ValidationResultType {ERROR, WARNING, OK};
	
	private ValidationResultType resultType = ValidationResultType.OK;
	
	private ArrayList<String> errors = new ArrayList<String>();
	private ArrayList<String> warnings = new ArrayList<String>();
	private ArrayList<String> infos = new ArrayList<String>();
	
	/**
	 * Adds an error message. This sets the result type to ERROR.
	 * @param msg message
	 */
	public void addError(String msg){
		errors.add(msg);
		// Set without a check, so a later warning can never lower ERROR back to WARNING.
		resultType = ValidationResultType.ERROR;
	}
	
	/**
	 * Adds a warning message. This sets the result type to WARNING if it was OK.
	 * @param msg message
	 */
	public void addWarning(String msg){
		warnings.add(msg);
		if(resultType == ValidationResultType.OK){
			resultType = ValidationResultType.WARNING;
		}
	}
	
	public void addInfo(String msg){
		infos.add(msg);
	}
	
	public ValidationResultType getResultType() {
		return resultType;
	}
	
	public List<String> getErrors() {
		// Read-only views over the live lists, so callers see later additions but cannot add or
		// remove messages themselves.
		return Collections.unmodifiableList(errors);
	}
	
	public List<String> getWarnings() {
		return Collections.unmodifiableList(warnings);
	}
	public List<String> getInfos() {
		return Collections.unmodifiableList(infos);
	}
	
	@Override
	public String toString() {
		String NL = System.getProperty("line.separator");
		String line = "-------------------";
		String retValue = "";
		if(getErrors() != null){
			retValue += line+" ERRORS "+line+NL;
			int i=0;
			for (String msg : errors) {
				// Pre-increment numbers each section from 1; two errors "a" and "b" print as "1.
				// a" and "2. b", and an empty section prints "None".
				retValue += ++i+". "+msg+NL;
			}
			if(errors.size() == 0){
				retValue +="None"+NL;
			}
		}
		if(getWarnings() != null){
			retValue += line+" WARNINGS "+line+NL;
			int i=0;
			for (String msg : warnings) {
				retValue += ++i+". "+msg+NL;
			}
			if(warnings.size() == 0){
				retValue +="None"+NL;
			}
		}
		if(getInfos() != null){
			retValue += line+" INFOS "+line+NL;
			int i=0;
			for (String msg : infos) {
				retValue += ++i+". "+msg+NL;
			}
			if(infos.size() == 0){
				retValue +="None"+NL;
			}
		}
		
		retValue += line+line+NL;
		return retValue;
	}
	
	

}
