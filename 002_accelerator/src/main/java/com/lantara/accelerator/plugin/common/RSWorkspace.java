/*
 * Wraps an Eclipse IWorkspace and holds an RSProject for each project in it. load tags each
 * project as decision, classic rule or Java, testing the decision check first. It adds all of them
 * and only then initializes each, so lookups through getProject during initialization can see
 * every project. getRootDirStr gives the base directory that RSProject joins with project names to
 * reach its files.
 */
package com.lantara.accelerator.plugin.common;

import com.lantara.accelerator.testplugin.wizards.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;

public class RSWorkspace
{
	private IWorkspace workspace;

	private List<RSProject> projects = new ArrayList<RSProject>();

	public RSWorkspace(IWorkspace workspace)
	{
		this.workspace = workspace;
	}

	/**
	 * Calling this twice adds every project again, because addProject does not check for repeats;
	 * getProject then returns the first copy.
	 */
	public void load()
	{
		IWorkspaceRoot workspaceRoot = this.workspace.getRoot();
		for (IProject p : workspaceRoot.getProjects())
		{
			RSProject.ProjectType type = RSProject.ProjectType.JAVA;
			if (Util.isDecisionRuleProject(p))
				type = RSProject.ProjectType.DECISION;
			else if (Util.isRuleProject(p))
				type = RSProject.ProjectType.CLASSIC_RULE;

			RSProject project = new RSProject(p.getName(), type, p);
			addProject(project);
		}

		initializeProjects();
	}

	private void initializeProjects()
	{
		for (RSProject p : getProjects())
			p.initialize(this);
	}

	public String getRootDirStr()
	{
		// toPortableString uses "/" separators, which match the "/" joins RSProject uses to build
		// file paths.
		return workspace.getRoot().getLocation().toPortableString();
	}

	public IWorkspace getWorkspace()
	{
		return workspace;
	}

	public void setWorkspace(IWorkspace workspace)
	{
		this.workspace = workspace;
	}

	public List<RSProject> getProjects()
	{
		return projects;
	}

	/**
	 * Builds a new list on each call, keeping workspace order.
	 */
	public List<RSProject> getDecisionProjects()
	{
		List<RSProject> decisionProjects = new ArrayList<RSProject>();

		for (RSProject proj : this.projects)
		{
			if (proj.getProjectType() == RSProject.ProjectType.DECISION)
				decisionProjects.add(proj);
		}

		return decisionProjects;
	}

	/**
	 * Matches names exactly, case included, and returns the first hit or null. RSProject uses it
	 * to resolve rule dependencies and variable set hrefs.
	 */
	public RSProject getProject(String name)
	{
		RSProject rtn = null;

		if (projects != null)
		{
			for (RSProject p : projects)
			{
				if (p.getName() != null && p.getName().equals(name))
				{
					rtn = p;
					break;
				}
			}
		}

		return rtn;
	}

	public void addProject(RSProject p)
	{
		projects.add(p);
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("Workspace [");
		if (projects != null)
		{
			builder.append("projects=");
			// Prints at most the first ten projects.
			builder.append(projects.subList(0, Math.min(projects.size(), 10)));
		}
		builder.append("]");
		return builder.toString();
	}
}
