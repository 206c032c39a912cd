package com.lantara.accelerator.example;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;

/**
 * Stands in for the Eclipse workbench, and only for it: registers the project folders of the
 * workspace (-data) as Eclipse has them, creates the wizard from its org.eclipse.ui.newWizards
 * entry as File &gt; New does, opens it in a WizardDialog and, once it closes, prints the projects
 * of the workspace.
 */
public class WizardApplication implements IApplication {

	private static final String WIZARD_ID = "com.lantara.accelerator.testplugin.wizards.RuleTestFrameworkWizard";

	public Object start(IApplicationContext context) throws Exception {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		for (File folder : root.getLocation().toFile().listFiles()) {
			File descriptionFile = new File(folder, ".project");
			if (!descriptionFile.isFile()) {
				continue;
			}
			IProjectDescription description = workspace.loadProjectDescription(Path.fromOSString(descriptionFile.getPath()));
			IProject project = root.getProject(description.getName());
			if (!project.exists()) {
				project.create(description, null);
			}
			project.open(null);
		}

		Display display = Display.getDefault();
		INewWizard wizard = null;
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.newWizards")) {
			if (WIZARD_ID.equals(element.getAttribute("id"))) {
				wizard = (INewWizard) element.createExecutableExtension("class");
			}
		}
		wizard.init(null, StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(null, wizard);
		dialog.create();
		// Without a window manager (Xvfb) the first page is not laid out again after the page
		// resizes the shell, so the host lays it out once the dialog shows.
		display.asyncExec(() -> dialog.getShell().layout(true, true));
		dialog.open();

		System.out.println("Projects of the workspace:");
		for (IProject project : root.getProjects()) {
			System.out.println("  " + project.getName());
		}
		workspace.save(true, null);
		display.dispose();
		return IApplication.EXIT_OK;
	}

	public void stop() {
	}
}
