/*
 * Holds one decision operation: its name, the ruleset it runs and the parameters it takes.
 * RSProject builds each one from a .dop file and fills its parameters from rule variables.
 * Deployment configurations then link the same objects by name.
 */
package com.lantara.accelerator.plugin.common;

import com.lantara.accelerator.core.Param;
import com.lantara.accelerator.core.RuleParam;

import java.util.ArrayList;
import java.util.List;

public class DecisionOperation
{
   private String name;

   private String rulesetName;

   private List<RuleParam> ruleParams = new ArrayList<RuleParam>();

   public DecisionOperation(String name, String rulesetName)
   {
      this.name = name;
      this.rulesetName = rulesetName;
   }

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public String getRulesetName()
   {
      return rulesetName;
   }

   /**
    * Adds ".jar" only when it is missing. For example, "loan" gives "loan.jar" and "loan.jar" is
    * returned unchanged.
    */
   public String getRulesetJar()
   {
      if (rulesetName != null && rulesetName.endsWith(".jar"))
         return rulesetName;

      return rulesetName + ".jar";
   }

   public void setRulesetName(String rulesetName)
   {
      this.rulesetName = rulesetName;
   }

   public List<RuleParam> getRuleParams()
   {
      return ruleParams;
   }

   /**
    * Copies the variable's name, type and verbalization into a new RuleParam, so later changes to
    * the variable do not reach it. A null direction becomes Param.IN, and repeated calls add
    * duplicate parameters.
    */
   public void addRuleParam(RuleVariable var, String direction)
   {
      if (direction == null)
         direction = Param.IN;

      RuleParam rp = new RuleParam(var.getName(), var.getType(), var.getVerbalization());
      rp.setDirn(direction);

      this.ruleParams.add(rp);
   }

   @Override
   public String toString()
   {
      StringBuilder builder = new StringBuilder();
      builder.append("DecisionOperation [");
      if (name != null)
      {
         builder.append("name=");
         builder.append(name);
         builder.append(", ");
      }
      if (rulesetName != null)
      {
         builder.append("rulesetName=");
         builder.append(rulesetName);
         builder.append(", ");
      }
      if (ruleParams != null)
      {
         builder.append("ruleParams=");
         // Lists at most the first ten parameters. Math.min keeps subList in range when there are
         // fewer, so 3 parameters print 3 and 25 print 10.
         builder.append(ruleParams.subList(0, Math.min(ruleParams.size(), 10)));
      }
      builder.append("]");
      return builder.toString();
   }

}
