/*
 * Calls the static RuleXmlParser lookups with a rule project name and the workspace folder path,
 * using the same test data as RSWorkspaceTest. The checks cover parameters, related rule and XOM
 * projects, jars and XSDs, and they include a project that does not exist and two projects that
 * name each other.
 */
package com.lantara.accelerator.plugin.common;

import com.lantara.accelerator.core.RuleParam;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class RuleXmlParserTest
{
   @Test
   public void readsParametersAndRelatedProjectsFromRuleProjectFiles() throws Exception
   {
      String ws = RSWorkspaceTest.workspaceDir().getPath();

      // top-rules declares no parameters, so those of its related rule project are taken
      List<RuleParam> params = RuleXmlParser.getRuleParams("top-rules", ws);
      Assert.assertEquals(2, params.size());
      Assert.assertEquals("loan", params.get(0).getName());
      // Here the direction reads as the plain string "IN".
      Assert.assertEquals("IN", params.get(0).getDirn());
      Assert.assertEquals("approved", params.get(1).getName());
      Assert.assertEquals("OUT", params.get(1).getDirn());

      Assert.assertEquals(Arrays.asList("classic-rules"), RuleXmlParser.getRelatedRuleProjects("top-rules", ws));
      Assert.assertEquals(Collections.singleton("loan-xom"), RuleXmlParser.getRelatedXomProjects("top-rules", ws));
      // The absolute jar path is kept as declared. The XSD is resolved against the workspace
      // folder under classic-rules, the related project it comes from.
      Assert.assertEquals(Collections.singleton("/opt/lib/loan.jar"), RuleXmlParser.getRelatedJars("top-rules", ws));
      Assert.assertEquals(Collections.singleton(ws + "/classic-rules/schema/loan.xsd"),
            RuleXmlParser.getRelatedXsds("top-rules", ws));
      // An unknown project gives an empty list rather than an exception.
      Assert.assertTrue(RuleXmlParser.getRuleParams("no-such-project", ws).isEmpty());
   }

   @Test
   public void relatedProjectsThatNameEachOtherEndTheWalk() throws Exception
   {
      String ws = RSWorkspaceTest.workspaceDir().getPath();

      // cycle-a and cycle-b declare no parameters and name each other as related rule projects
      Assert.assertTrue(RuleXmlParser.getRuleParams("cycle-a", ws).isEmpty());
      // The cycle ends the walk, and the XOM project reachable from it is collected once.
      Assert.assertEquals(Collections.singleton("loan-xom"), RuleXmlParser.getRelatedXomProjects("cycle-a", ws));
      Assert.assertTrue(RuleXmlParser.getRelatedJars("cycle-a", ws).isEmpty());
      Assert.assertTrue(RuleXmlParser.getRelatedXsds("cycle-a", ws).isEmpty());
   }
}
