/*
 * Param subtype with a factory that builds parameters from comma-separated names and types and
 * gives each one the same direction.
 */
package com.lantara.accelerator.core;

import java.util.ArrayList;
import java.util.List;

public class ServiceParam extends Param {
	public ServiceParam() {
		super();
	}

	public ServiceParam(String name, String type) {
		super(name, type);
	}
	public static List<ServiceParam> getParams(String names, String types, String dirn)
	{
		List<ServiceParam> params = new ArrayList<ServiceParam>();
		if ((names == null) || names.isEmpty() || (types == null))
			return params;
		String[] nameList = names.split(",");
		String[] typeList = types.split(",");
		for (int i=0; i<nameList.length; i++)
		{
			// Unlike RuleParam.createParams, entries are not trimmed, so "a, b" yields the name "
			// b".
			ServiceParam param = new ServiceParam(nameList[i],typeList[i]);
			param.setDirn(dirn);
			params.add(param);
		}
		return params;		
	}
}
