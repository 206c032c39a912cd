/*
 * Adds a free-text verbalization to Param and builds parameter lists from comma-separated strings,
 * pairing the i-th name with the i-th type and verbalization. Validation and equality extend the
 * base versions with the verbalization.
 */
package com.lantara.accelerator.core;

import java.util.ArrayList;
import java.util.List;

public class RuleParam extends Param {
	private String verbalization = "";

	public RuleParam(String name, String type, String verbalization ) {
		super(name,type);
		this.verbalization = verbalization;
	}
	public String getVerbalization() {
		return verbalization;
	}
	public void setVerbalization(String verbalization) {
		this.verbalization = verbalization;
	}
	/**
	 * For example, names "a, b", types "int,java.util.Date" and verbalizations "x,y" give two
	 * trimmed params with dirn null. Fewer types or verbalizations than names throws
	 * ArrayIndexOutOfBoundsException, and extra ones are ignored.
	 */
	public static List<RuleParam> createParams(String names, String types, String verbalizations)
	{
		List<RuleParam> params = new ArrayList<RuleParam>();
		// Only the names string may not be empty, and an empty types string still gets split.
		if ((names == null) || names.isEmpty() || (types == null) || (verbalizations == null))
			return params;
		String[] nameList = names.split(",");
		String[] typeList = types.split(",");
		String[] verbalizationList = verbalizations.split(",");
		for (int i=0; i<nameList.length; i++)
		{
			RuleParam param = new RuleParam(nameList[i].trim(),typeList[i].trim(),verbalizationList[i].trim());
			params.add(param);
		}
		return params;				
	}	
	public static List<RuleParam> createParams(String names, String types)
	{
		List<RuleParam> params = new ArrayList<RuleParam>();
		if ((names == null) || names.isEmpty() || (types == null))
			return params;
		String[] nameList = names.split(",");
		String[] typeList = types.split(",");
		for (int i=0; i<nameList.length; i++)
		{
			RuleParam param = new RuleParam(nameList[i].trim(),typeList[i].trim(),"");
			params.add(param);
		}
		return params;				
	}	
	public boolean validate()
	{
		boolean valid = super.validate();
		// An empty verbalization is valid, and only null fails.
		if ((! valid) || (getVerbalization() == null))
			return false;
		return true;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result
				+ ((verbalization == null) ? 0 : verbalization.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		RuleParam other = (RuleParam) obj;
		if (verbalization == null) {
			if (other.verbalization != null)
				return false;
		} else if (!verbalization.equals(other.verbalization))
			return false;
		return true;
	}
}
