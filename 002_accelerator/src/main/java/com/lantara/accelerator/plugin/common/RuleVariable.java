/*
 * The three values are set once by the constructor and only read back. RuleVariableSet creates
 * these in addVar and finds one by exact name in getVar.
 */
package com.lantara.accelerator.plugin.common;

/**
 * One variable of a variable set (.var file): its name, type and verbalization.
 */
public class RuleVariable
{
   private String name;

   private String type;

   private String verbalization;

   public RuleVariable(String name, String type, String verbalization)
   {
      this.name = name;
      this.type = type;
      this.verbalization = verbalization;
   }

   public String getName()
   {
      return name;
   }

   public String getType()
   {
      return type;
   }

   public String getVerbalization()
   {
      return verbalization;
   }

   @Override
   public String toString()
   {
      return "RuleVariable [name=" + name + ", type=" + type + ", verbalization=" + verbalization + "]";
   }

}
