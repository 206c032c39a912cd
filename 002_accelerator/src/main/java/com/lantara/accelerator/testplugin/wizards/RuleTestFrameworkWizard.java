package com.lantara.accelerator.testplugin.wizards;

import com.lantara.accelerator.plugin.common.RSWorkspace;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard that generates rule test projects and imports them into the
 * workspace.
 */

public class RuleTestFrameworkWizard extends Wizard implements INewWizard {

	private static Logger logger;
	
	static {
		logger = Logger.getLogger(RuleTestFrameworkWizard.class.getName());
	}
	
    private static String WIZARD_NAME = "LantaRa Test Accelerator Wizard";
    
	/**
	 * The image is found relative to TestSelectorPage's class. The leading slash starts the search
	 * at the bundle root.
	 */
	private static ImageDescriptor titleImage = ImageDescriptor.createFromFile(TestSelectorPage.class,
			"/images/logoPaintBlob2.png"); 

	TestSelectorPage testProjectPage;
	TestConfigurePage testConfigurePage;
	
	private WizardContext context;
	
	/**
	 * Constructor for RuleTestFrameworkWizard.
	 */
	public RuleTestFrameworkWizard() {
		super();

        setWindowTitle(WIZARD_NAME);
        
        // 1) Get the Eclipse workspace
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        // The workspace is loaded once per wizard, and both pages share it through the context.
        RSWorkspace ws = new RSWorkspace(workspace);
        ws.load();
        this.context = new WizardContext(ws);
	}
	
	public IWorkspace getWorkspace() {
		return context.getWorkspace().getWorkspace();
	}

	/**
	 * Logs the existing projects; the selection is not used.
	 * 
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		printExistingProjects();
		setNeedsProgressMonitor(true);
	}
	
	@Override
	public IWizardPage getStartingPage() {
		Util.debug("RuleTestFrameworkWizard::getStartingPage");
		return super.getStartingPage();
	}

	/**
	 * If all the required information is available, the Finish button will be
	 * enabled.
	 *
	 * @return true if the Finish button should be enabled, false otherwise.
	 */
	@Override
    public boolean canFinish() {
		Util.debug("RuleTestFrameworkWizard::canFinish");
		// Finish depends only on the shared context, not on which page is showing.
		return context.isReadyToGenerate();
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard.
	 * Generates the projects and imports them into the workspace inside a
	 * progress dialog.
	 */
	@Override
    public boolean performFinish() {
		Util.debug("RuleTestFrameworkWizard::performFinish");
        boolean finish = true;
        // Every page must implement RSWizardPage, or this cast fails. Only the page on screen has
        // its model saved before generation.
        RSWizardPage current = (RSWizardPage)getContainer().getCurrentPage();
        current.saveModel();
        
        // Create the projects
        ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());
		
		try {
			// The runnable is forked off the UI thread and can be cancelled before each import. Any
			// dialog it shows must therefore go through displayErrorDialog.
			dialog.run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InterruptedException {
					String phase = "Creating projects...";
					monitor.beginTask(phase, 100);
				
					monitor.subTask("Generating...");
					// TODO: Use a change object here
					List<String> newProjects = context.getTPG().generate();
					System.out.println("# Project generation complete. #");
					monitor.worked(100);
					monitor.done();
					
					
					// Import the projects
					phase = "Importing...";
					// The second task is sized by project count, so each import advances it by
					// one.
					monitor.beginTask(phase, newProjects.size());
				
					try {
					// TODO: Sort projects by dependency....
					for (String projectName : newProjects) {
						if (monitor.isCanceled())
							throw new InterruptedException("Import cancelled");
						IPath projectPath = Util.getProjectPath(projectName, context.getConfig());
						IProject project = Util.getProject(projectName, context.getConfig());
						logger.info("Importing project: " + projectPath);
						monitor.subTask("Importing " + projectPath);
						
						// Each project is created from the .project file already on disk, then
						// opened. Projects are imported in list order. A failure stops the
						// remaining imports, and projects already imported stay in the workspace.
						IProjectDescription description = getWorkspace().loadProjectDescription(projectPath.append("/.project"));
						project.create(description, null);
						project.open(0, null);
						monitor.worked(1);
					}
					}
					catch(CoreException e) { 
						e.printStackTrace();
						logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
						displayErrorDialog("Import Error", "Aborting import. Error: " + e.getLocalizedMessage());
						// run() may not throw CoreException, so the error leaves as an unchecked
						// exception after the dialog has been queued.
						throw new RuntimeException(e);
					}
					monitor.worked(100);
					monitor.done();
				}});
		} catch(InvocationTargetException e) {
			// Any failure makes performFinish return false, which keeps the wizard open.
			finish = false;
			e.printStackTrace();
			logger.log(Level.SEVERE, e.getCause().getLocalizedMessage(), e.getCause());
			// An error of the runnable arrives wrapped. An import error has shown its own dialog.
			if (!(e.getCause().getCause() instanceof CoreException))
				displayErrorDialog("Runtime Error", e.getCause().getMessage());
		} catch(InterruptedException e) {
			finish = false;
			logger.log(Level.INFO, e.getLocalizedMessage(), e);
			e.printStackTrace();
		} catch(RuntimeException e) {
			finish = false;
			e.printStackTrace();
			logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			// Any other exceptions... all fail.
			displayErrorDialog("Runtime Error", e.getMessage());
		}
		// Any failure keeps the wizard open. An import error therefore queues two dialogs, the
		// specific one and this general one.
		if (!finish) {
			alert("Could not create the test projects, most likely because it already exists. Please cleanup previously generated projects from the file system and try again. If the problem perssists, please contact LantaRa at http://www.support-desk.example/contact-us");
		}
		return finish;
	}
	
	private void alert(String msg) {
		displayErrorDialog("Error Encountered!", msg);
	}
	
	@SuppressWarnings("static-access")
	private void displayErrorDialog(final String title, final String msg) {
		// Posted to the UI thread, since callers may be on the forked worker thread. The dialog
		// appears after the caller continues.
		Display.getDefault().asyncExec(new Runnable() {
			 public void run() {
				// TODO: use non-default display
				MessageDialog.openError(Display.getDefault().getActiveShell(), title, msg);
			}
		});
	}

	/**
	 * Just for diagnostics...
	 */
	private void printExistingProjects() {
		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		for (IProject p : workspaceRoot.getProjects()) {
			logger.info("Project name: " + p.getName());
		}
	}
	
	/**
	 * Adding the page to the wizard.
	 */
	@Override
    public void addPages() {
		// Pages appear in the order they are added.
		testProjectPage = new TestSelectorPage("LantaRa Test Accelerator", titleImage, context);
		addPage(testProjectPage);
		
		testConfigurePage = new TestConfigurePage("Configure Tests", titleImage, context);
		addPage(testConfigurePage);
	}
	
	
	/**
	 * Twenty steps of 500 ms out of 10000. When indeterminate, the total is UNKNOWN and the bar
	 * does not fill. Cancel is checked before each step and ends with InterruptedException.
	 */
	class LongRunningOperation implements IRunnableWithProgress {
		private static final int TOTAL_TIME = 10000;
		private static final int INCREMENT = 500;
		private boolean indeterminate;

		public LongRunningOperation(boolean indeterminate) {
			this.indeterminate = indeterminate;
		}
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			monitor.beginTask("Running long running operation", indeterminate ? IProgressMonitor.UNKNOWN : TOTAL_TIME);
			for (int total = 0; total < TOTAL_TIME && !monitor.isCanceled(); total += INCREMENT) {
				Thread.sleep(INCREMENT);
				monitor.worked(INCREMENT);
				// total runs 0, 500, … 9500, so it equals 5000 exactly once.
				if (total == TOTAL_TIME / 2)
					monitor.subTask("Doing second half");
			}
			monitor.done();
			if (monitor.isCanceled())
				throw new InterruptedException("The long running operation was cancelled");
		}
	}
}
