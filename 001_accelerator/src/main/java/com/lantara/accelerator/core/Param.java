/*
 * Holds one named, typed parameter with a direction of IN, OUT or IN_OUT, and splits a qualified
 * type such as java.util.Date into its simple name and its package. Three parallel arrays map each
 * primitive to its wrapper name and to a default-value literal. validate fills in a missing simple
 * name or package from the type, and rejects a non-primitive type that has no package.
 * updateParamDirection marks parameters named in both an input list and an output list as IN_OUT.
 */
package com.lantara.accelerator.core;

import java.util.List;

public abstract class Param {
	public static String
		IN = "IN",
		OUT = "OUT",
		IN_OUT = "IN_OUT"
	;
	private String name;
	private String type;
	private String unqualifiedType;
	private String packageName;
	private String dirn;	
	/**
	 * The primitives, wrappedPrimitives and defaults arrays are read by the same index, so "long"
	 * at index 1 pairs with "Long" and "0L". The extra String and Object entries are reached only
	 * by isWrappedPrimitive.
	 */
	private static String[] primitives = {
		"int", "long", "float", "double", "boolean", "char", "byte", "void", "short"
	};
	private static String[] wrappedPrimitives = {
		"Integer", "Long", "Float", "Double", "Boolean", "Character", "Byte", "Void", "Short", "String", "Object"
	};
	private static String[] defaults = {
		"0", "0L", "0.0", "0.0", "false", "' '", "0", "null", "0", "null", "null"
	};
	/**
	 * This constructor leaves dirn null, so validate returns false until setDirn is called.
	 */
	public Param(String name, String type)
	{
		this.name = name;
		this.type = type;		
		setUnqualifiedType(getUnqualifiedClassName(type));
		setPackageName(getPackageNameFromQualifiedClassName(type));
	}
	/**
	 * Unlike the typed constructor, this one sets dirn to IN but leaves unqualifiedType and
	 * packageName null.
	 */
	public Param() {
		this.name = "";
		this.type = "";
		this.dirn = IN;
	}
	public boolean isPrimitiveType()
	{
		// Both "String" and "java.lang.String" count here, as well as the bare primitives.
		return isPrimitive(type) || isWrappedPrimitive(type);
	}
	public String getUnqualifiedWrappedType()
	{
		// Non-primitive types keep their simple name, so "java.lang.Long" gives "Long", while
		// "int" matches index 0 and gives "Integer".
		String result = unqualifiedType;
		if (isPrimitive(type))
		{
			int index = 0;
			for (String primitive : primitives) {
				if (primitive.equals(type)) {
					result = wrappedPrimitives[index];
					break;
				}				
				index++;
			}
		}
		return result;
	}
	public String getDefaultValue()
	{
		// Only bare primitives get a literal; for example, "char" gives "' '", and every other
		// type gives "null".
		String result = "null";
		if (isPrimitive(type))
		{
			int index = 0;
			for (String primitive : primitives) {
				if (primitive.equals(type)) {
					result = defaults[index];
					break;
				}				
				index++;
			}
		}
		return result;
	}
	private boolean isPrimitive(String type) {
		boolean isPrimitive = false;
		for (String primitive : primitives) {
			if (primitive.equals(type)) {
				isPrimitive = true;
				break;
			}
		}
		return isPrimitive;
	}
	private boolean isWrappedPrimitive(String type) {
		boolean isPrimitive = false;
		// Any type containing "java.lang." passes this substring check, so java.lang.StringBuilder
		// also counts as a wrapped primitive.
		if ((type != null) && type.contains("java.lang."))
		{
			isPrimitive = true;
		}
		else
		{
			for (String primitive : wrappedPrimitives) {
				if (primitive.equals(type)) {
					isPrimitive = true;
					break;
				}
			}
		}
		return isPrimitive;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	/**
	 * packageName is not updated here, and validate recomputes it only when it is null or empty.
	 */
	public void setType(String type) {
		this.type = type;
		setUnqualifiedType(getUnqualifiedClassName(type));
	}
	public String getUnqualifiedType() {
		return unqualifiedType;
	}
	public void setUnqualifiedType(String unqualifiedType) {
		this.unqualifiedType = unqualifiedType;
	}
	public String getDirn() {
		return dirn;
	}
	public void setDirn(String dirn) {
		this.dirn = dirn;
	}
	private String getUnqualifiedClassName(String qualifiedName)
	{
		String clsName = qualifiedName;
		if ((qualifiedName != null) && (! qualifiedName.isEmpty()))
		{
			// lastIndexOf returns -1 when there is no dot, so +1 keeps the whole string, while
			// "java.util.Date" yields "Date".
			clsName = qualifiedName.substring(qualifiedName.lastIndexOf('.')+1,qualifiedName.length());
		}
		return clsName;
	}
	private String getPackageNameFromQualifiedClassName(String qualifiedName)
	{
		String pkg = "";
		// This requires a dot after position 0, so "Date" or ".Date" gives an empty package, while
		// "java.util.Date" gives "java.util".
		if ((qualifiedName != null) && (qualifiedName.lastIndexOf('.') > 0))
		{
			pkg = qualifiedName.substring(0,qualifiedName.lastIndexOf('.'));
		}
		return pkg;
	}		
	public boolean validate()
	{
		// Null or empty fields fail before the derived fields are refilled, so the refill below
		// always works on a non-empty type.
		if ((name == null) || (type == null) || (dirn == null))
			return false;
		if (name.isEmpty() || type.isEmpty() || dirn.isEmpty())
			return false;
		if ((unqualifiedType == null) || (unqualifiedType.isEmpty()))
			unqualifiedType = getUnqualifiedClassName(type);
		if ((packageName == null) || (packageName.isEmpty()))
			packageName = getPackageNameFromQualifiedClassName(type);
		// For example, the type "Date" has no package and fails, while "String" passes because it
		// is treated as primitive.
		if ((! isPrimitiveType()) && ((packageName == null) || (packageName.isEmpty())))
			return false;
		return true;
	}
	public static void updateParamDirection(List<? extends Param> inputParams, List<? extends Param> outputParams)
	{
		// Outputs are reset to OUT first, so an IN_OUT left by an earlier call is cleared. With
		// inputs a,b and outputs b,c, the result is a IN, b IN_OUT on both lists, and c OUT.
		for (Param p : outputParams)
			p.setDirn(Param.OUT);
		for (Param p : inputParams)
		{
			p.setDirn(Param.IN);
			for (Param o : outputParams)
			{
				// A null input name throws NullPointerException here.
				if (p.getName().equals(o.getName()))
				{
					p.setDirn(Param.IN_OUT);
					o.setDirn(Param.IN_OUT);
				}				
			}
		}
	}

	@Override
	public String toString() {
		// Each present field is followed by ", ", and unqualifiedType is not printed.
		StringBuilder builder = new StringBuilder();
		builder.append("Param [");
		if (name != null) {
			builder.append("name=");
			builder.append(name);
			builder.append(", ");
		}
		if (type != null) {
			builder.append("type=");
			builder.append(type);
			builder.append(", ");
		}
		if (packageName != null) {
			builder.append("packageName=");
			builder.append(packageName);
			builder.append(", ");
		}
		if (dirn != null) {
			builder.append("dirn=");
			builder.append(dirn);
			builder.append(", ");
		}
		builder.append("]");
		return builder.toString();
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	@Override
	public int hashCode() {
		// hashCode and equals use the same four fields and both ignore unqualifiedType, which
		// keeps them consistent.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((dirn == null) ? 0 : dirn.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((packageName == null) ? 0 : packageName.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because of this exact class check, a RuleParam never equals a ServiceParam that has
		// identical fields.
		if (getClass() != obj.getClass())
			return false;
		Param other = (Param) obj;
		if (dirn == null) {
			if (other.dirn != null)
				return false;
		} else if (!dirn.equals(other.dirn))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (packageName == null) {
			if (other.packageName != null)
				return false;
		} else if (!packageName.equals(other.packageName))
			return false;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		return true;
	}
}
