/*
 * Builds an Eclipse IWorkspace out of java.lang.reflect.Proxy objects over the test resource
 * folder /workspace, so that RSWorkspace.load runs without a running platform. The tests then
 * check what load reads: project types, the one decision project with its operation, parameters,
 * deployment configuration and variable set, and the Java dependencies. They also check that stray
 * or broken files and projects that name each other do not stop loading.
 */
package com.lantara.accelerator.plugin.common;

import com.lantara.accelerator.core.Param;
import com.lantara.accelerator.core.RuleParam;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.Path;
import org.junit.Assert;
import org.junit.Test;

/**
 * The wizard's model of a workspace holding a decision service, read from test data.
 */
public class RSWorkspaceTest
{
   /**
    * RuleXmlParserTest shares this method. new File(URI) accepts only file: URIs, so the resources
    * must lie in a folder, not inside a jar.
    */
   static File workspaceDir() throws Exception
   {
      return new File(RSWorkspaceTest.class.getResource("/workspace").toURI());
   }

   /**
    * The Eclipse workspace as the wizard sees it: each folder with a .project is a project, whose
    * natures are those its .project names.
    */
   private static IWorkspace workspace(File dir)
   {
      List<IProject> projects = new ArrayList<IProject>();
      // Folders without a .project file are not projects and are skipped. listFiles returns them
      // in no fixed order.
      for (File folder : dir.listFiles())
      {
         File description = new File(folder, ".project");
         if (!description.isFile())
            continue;
         // Each project proxy answers only getName and hasNature. Any other call throws
         // UnsupportedOperationException, so a test fails at once if RSWorkspace comes to rely on
         // another IProject method.
         projects.add((IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(),
               new Class<?>[] { IProject.class }, (proxy, method, args) -> {
                  if (method.getName().equals("getName"))
                     return folder.getName();
                  // The .project file is read again on each call, and the nature id must match the
                  // whole element text <nature>id</nature>.
                  if (method.getName().equals("hasNature"))
                     return new String(Files.readAllBytes(description.toPath()), "UTF-8")
                           .contains("<nature>" + args[0] + "</nature>");
                  throw new UnsupportedOperationException(method.getName());
               }));
      }
      // The root answers only getProjects and getLocation, the latter being the test folder
      // itself.
      IWorkspaceRoot root = (IWorkspaceRoot) Proxy.newProxyInstance(IWorkspaceRoot.class.getClassLoader(),
            new Class<?>[] { IWorkspaceRoot.class }, (proxy, method, args) -> {
               if (method.getName().equals("getProjects"))
                  return projects.toArray(new IProject[0]);
               if (method.getName().equals("getLocation"))
                  return Path.fromOSString(dir.getPath());
               throw new UnsupportedOperationException(method.getName());
            });
      // Every IWorkspace method returns the root. That works for getRoot, but a method with
      // another return type would fail with ClassCastException.
      return (IWorkspace) Proxy.newProxyInstance(IWorkspace.class.getClassLoader(),
            new Class<?>[] { IWorkspace.class }, (proxy, method, args) -> root);
   }

   @Test
   public void loadReadsTheDecisionServiceOfTheWorkspace() throws Exception
   {
      RSWorkspace ws = new RSWorkspace(workspace(workspaceDir()));
      ws.load();

      // loan-xom is classed as JAVA from the natures in its .project.
      Assert.assertEquals(RSProject.ProjectType.JAVA, ws.getProject("loan-xom").getProjectType());
      List<RSProject> decisionProjects = ws.getDecisionProjects();
      Assert.assertEquals(1, decisionProjects.size());
      RSProject project = decisionProjects.get(0);
      Assert.assertEquals("loan-rules", project.getName());
      Assert.assertEquals("deployment", project.getOperationFolderName());
      Assert.assertEquals("rules", project.getSourceFolderName());

      DecisionOperation operation = project.getOperation("ValidateLoan");
      Assert.assertEquals("validateLoan", operation.getRulesetName());
      List<RuleParam> params = operation.getRuleParams();
      Assert.assertEquals(2, params.size());
      // Parameters come back in the order the operation declares them, each with its verbalization
      // and direction.
      Assert.assertEquals(Arrays.asList("borrower", "loan.Borrower", "the borrower", Param.IN),
            Arrays.asList(params.get(0).getName(), params.get(0).getType(), params.get(0).getVerbalization(),
                  params.get(0).getDirn()));
      Assert.assertEquals(Arrays.asList("report", "loan.Report", Param.OUT),
            Arrays.asList(params.get(1).getName(), params.get(1).getType(), params.get(1).getDirn()));

      // The .dep file links the operation read from the .dop file, whatever order the folder lists
      DeploymentConfiguration dep = project.findDeploymentConfiguration("loan-deployment");
      Assert.assertEquals("LoanRuleApp", dep.getRuleAppName());
      Assert.assertEquals(Arrays.asList(operation), dep.getDecisionOperations());

      // Looking up "LOAN-VARS" finds the set named "loan-vars", so the lookup ignores case.
      Assert.assertEquals("loan-vars", project.getRuleVarSet("LOAN-VARS").getName());
      Assert.assertTrue(project.getAllJavaDependencies(ws).contains("loan-xom"));
   }

   @Test
   public void badFilesAndLoopsInTheWorkspaceAreReadThrough() throws Exception
   {
      RSWorkspace ws = new RSWorkspace(workspace(workspaceDir()));
      ws.load();

      // The operation folder also holds readme.txt and broken.dop, whose variables are not found:
      // the other operation and the deployment configuration are read all the same.
      RSProject project = ws.getProject("loan-rules");
      // broken.dop still gives an operation, but one with no parameters, instead of failing the
      // load.
      Assert.assertTrue(project.getOperation("Broken").getRuleParams().isEmpty());
      Assert.assertEquals(2, project.getOperation("ValidateLoan").getRuleParams().size());
      Assert.assertNotNull(project.findDeploymentConfiguration("loan-deployment"));

      // cycle-a and cycle-b name each other as related rule projects
      Assert.assertEquals(Collections.singleton("loan-xom"), ws.getProject("cycle-a").getAllJavaDependencies(ws));
   }
}
