package com.lantara.accelerator.plugin.common;

import java.util.ArrayList;
import java.util.List;

/**
 * A variable set read from a .var file. It keeps its variables in the order they were added.
 */
public class RuleVariableSet
{
   private String name;

   private String uuid;

   private List<RuleVariable> vars = new ArrayList<RuleVariable>();

   public RuleVariableSet(String name, String uuid)
   {
      this.name = name;
      this.uuid = uuid;
   }

   public String getName()
   {
      return name;
   }

   public void addVar(String name, String type, String verbalization)
   {
      vars.add(new RuleVariable(name, type, verbalization));
   }

   public RuleVariable getVar(String name)
   {
      RuleVariable rtn = null;

      for (RuleVariable var : vars)
      {
         // The match is exact; the result is null when no variable has that name.
         if (var.getName() != null && var.getName().equals(name))
         {
            rtn = var;
            break;
         }
      }

      return rtn;
   }

   @Override
   public String toString()
   {
      StringBuilder builder = new StringBuilder();
      builder.append("RuleVariableSet [");
      builder.append("name=");
      builder.append(name);
      builder.append(", uuid=");
      builder.append(uuid);
      builder.append(", vars=");
      // Only the first 10 variables are printed, like the other lists of this package.
      builder.append(vars.subList(0, Math.min(vars.size(), 10)));
      builder.append("]");
      return builder.toString();
   }

}
