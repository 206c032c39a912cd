package com.lantara.accelerator.testplugin.wizards;

import com.lantara.accelerator.plugin.common.RSWorkspace;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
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

public class RuleTestFrameworkWizard extends Wizard implements INewWizard 
{
	private static Logger logger = Logger.getLogger( RuleTestFrameworkWizard.class.getName());
	private static String WIZARD_NAME = "LantaRa Test Accelerator Wizard";
	private static ImageDescriptor titleImage =  ImageDescriptor.createFromFile( TestSelectorPage.class,"/images/logoPaintBlob2.png");
	TestSelectorPage testProjectPage;
	TestConfigurePage testConfigurePage;
	private WizardContext context;	
	
	/**
	 * The workspace model is loaded once here, and the one context is shared by both pages.
	 */
	public RuleTestFrameworkWizard() {
		setWindowTitle(WIZARD_NAME);
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		RSWorkspace workspace = new RSWorkspace( ws );
		workspace.load();
		context = new WizardContext( workspace );
	}
	
	public IWorkspace getWorkspace(){
		return context.getWorkspace().getWorkspace();
	}
	
	
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) 
	{
		printExistingProjects();
		setNeedsProgressMonitor(true);
	}
	
	@Override
	public IWizardPage getStartingPage()
	{
		Util.debug( "RuleTestFrameworkWizard::getStartingPage");
		return super.getStartingPage();
	}

	
	/**
	 * Finish stays disabled until the context reports it has enough to generate.
	 */
	public boolean canFinish(){
		Util.debug( "RuleTestFrameworkWizard::canFinish");
		boolean result = context.isReadyToGenerate();
		return result;

	}

	private void alert( String msg )
	{
		displayErrorDialog( "Error Encountered!", msg );
	}
	
	
	
	public boolean performFinish()
	{
		Util.debug( "RuleTestFrameworkWizard::performFinish");
		boolean success = true;
		// Finish can be pressed on either page, so the visible page's edits are written to the
		// shared context before generation reads it. The cast requires every page to be an
		// RSWizardPage.
		RSWizardPage current = (RSWizardPage) getContainer().getCurrentPage();
		current.saveModel();

		ProgressMonitorDialog dialog= new ProgressMonitorDialog( getShell());
		try {
			// Forked and cancelable, so this runs off the UI thread. A failure thrown inside
			// reaches the caller wrapped as InvocationTargetException.
			dialog.run( true, true, new IRunnableWithProgress(){
				public void run( IProgressMonitor monitor ){
					monitor.beginTask( "Creating projects...", 100 );
					monitor.subTask("Generating...");
					List<String> newProjects = context.getTPG().generate();
					System.out.println("# Project generation complete. #");
					monitor.worked( 100 );
					monitor.done();
					// A second task with one unit per generated project. An empty list means
					// nothing is imported.
					monitor.beginTask( "Importing...", newProjects.size() );
					
					try {
						for( String projectName : newProjects ){
							IPath projectPath = Util.getProjectPath( projectName, context.getConfig());
							IProject project = Util.getProject( projectName, context.getConfig());
							logger.info( "Importing project: " + projectPath );
							monitor.subTask("Importing " + projectPath );
							final IProjectDescription description= getWorkspace().loadProjectDescription( projectPath.append("/" + ".project" ));
							// Registering the project fails with CoreException if a project with
							// this name already exists, which the final alert reports.
							project.create(description, null);
							project.open( 0, null);
							monitor.worked( 1 );
						}
					} catch( CoreException e){
						e.printStackTrace();
						logger.severe( e.getStackTrace().toString());
						displayErrorDialog( "Import Error", "Aborting import. Error: " + e.getLocalizedMessage());
						// run() cannot throw checked exceptions, so the failure is wrapped to end
						// the operation and mark the finish as failed.
						throw new RuntimeException( e);
					}
					monitor.worked( 100 );
					monitor.done();
				}
			});
			
		} catch( InvocationTargetException e ) {
			success = false;
			e.printStackTrace();
			logger.severe( e.getStackTrace().toString());
		} catch( InterruptedException e ) {
			success = false;
			logger.info( e.getStackTrace().toString());
			e.printStackTrace();
		} catch( RuntimeException e ) {
			success = false;
			e.printStackTrace();
			logger.severe( e.getStackTrace().toString());
			displayErrorDialog( "Runtime Error", e.getMessage());
		}

		// Any failure keeps the wizard open. An import error therefore queues two dialogs, the
		// specific one and this general one.
		if ( ! success ){
			//project creation failed
			
		alert( "Could not create the test projects, most likely because it already exists. Please cleanup previously generated projects from the file system and try again. If the problem perssists, please contact LantaRa at http://www.support-desk.example/contact-us");

		}
		
		
		return success;
	}
	
	/**
	 * Queued with asyncExec so it can be called from the worker thread. The parent shell is
	 * whichever is active when it runs.
	 */
	private void displayErrorDialog( final String title, final String msg ){
		Display.getDefault().asyncExec(new Runnable(){
			@Override
			public void run() {
				MessageDialog.openError(Display.getDefault().getActiveShell(), title, msg );
			}
		});
	}
	
	private void printExistingProjects(){
        IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        IProject[] projects =  workspaceRoot.getProjects();

        for( IProject p : projects ){
        	logger.info( "Project name: " + p.getName());
        }
		
	}
	
	
	public void addPages() {
		testProjectPage = new TestSelectorPage("LantaRa Test Accelerator", titleImage, context );
		addPage( testProjectPage );
		testConfigurePage = new TestConfigurePage("Configure Tests", titleImage, context);
		addPage( testConfigurePage );
	}

	/**
	 * A sample long running operation
	 *
	 */
	class LongRunningOperation implements IRunnableWithProgress {
		
		private final static int TOTAL_TIME= 10000;
		private final static int INCREMENT= 500;
		
		private boolean fIndeterminate;
		
		/**
		 * Creates a new long running operation
		 * 
		 * @param indeterminate true if this operation uses an indeterminate progress monitor
		 */
		public LongRunningOperation(boolean indeterminate) {
			fIndeterminate= indeterminate;
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		
			monitor.beginTask("Running long running operation", fIndeterminate ? IProgressMonitor.UNKNOWN : TOTAL_TIME);
			// Twenty 500 ms steps make 10 s. Cancel is checked between sleeps, so it takes effect
			// within about 500 ms.
			for (int total= 0; total < TOTAL_TIME && !monitor.isCanceled(); total += INCREMENT) {
				Thread.sleep(INCREMENT);
				monitor.worked(INCREMENT);
				// This matches once, at the start of the eleventh step, halfway through.
				if (total == 5000) {
					monitor.subTask("Doing second half");
				}
			}
			monitor.done();
			
			if (monitor.isCanceled()) {
				throw new InterruptedException("The long running operation was cancelled");
			}
		}
	}
}
