/*
 * Names one deployment, gives its rule app name and lists the decision operations it deploys.
 * RSProject builds each one from a .dep file, adding every operation it can match by name to an
 * operation already read from a .dop file.
 */
package com.lantara.accelerator.plugin.common;

import java.util.ArrayList;
import java.util.List;

public class DeploymentConfiguration
{
   private String name;

   private String ruleAppName;

   /**
    * Shares its DecisionOperation objects with the owning RSProject's operation list rather than
    * holding copies.
    */
   private List<DecisionOperation> decisionOperations= new ArrayList<DecisionOperation>();

   public DeploymentConfiguration(String name, String ruleAppName)
   {
      this.name= name;
      this.ruleAppName= ruleAppName;
   }

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name= name;
   }

   public String getRuleAppName()
   {
      return ruleAppName;
   }

   public void setRuleAppName(String ruleAppName)
   {
      this.ruleAppName= ruleAppName;
   }

   public List<DecisionOperation> getDecisionOperations()
   {
      return decisionOperations;
   }

   /**
    * Replaces the list object itself without copying it. Later additions therefore go into the
    * caller's list, and a null list makes addDecisionOperation throw NullPointerException.
    */
   public void setDecisionOperations(List<DecisionOperation> decisionOperations)
   {
      this.decisionOperations= decisionOperations;
   }

   /**
    * Does no duplicate check, so adding the same operation twice lists it twice.
    */
   public void addDecisionOperation(DecisionOperation dop)
   {
      decisionOperations.add(dop);
   }

   @Override
   public String toString()
   {
      StringBuilder builder= new StringBuilder();
      builder.append("DeploymentConfiguration [");
      if (name != null)
      {
         builder.append("name=");
         builder.append(name);
         builder.append(", ");
      }
      if (ruleAppName != null)
      {
         builder.append("ruleAppName=");
         builder.append(ruleAppName);
         builder.append(", ");
      }
      if (decisionOperations != null)
      {
         builder.append("decisionOperations=");
         // Prints at most the first ten operations. Math.min keeps subList in range for shorter
         // lists.
         builder.append(decisionOperations.subList(0, Math.min(decisionOperations.size(), 10)));
      }
      builder.append("]");
      return builder.toString();
   }

}
