/*
 * Runs one external tool on a background thread and, for three of the four tools, copies its
 * output into a Swing text area. run picks a method by cmdType: MACS, PeakAnalyzer, GetPathway or
 * KEGGPathway; any other value does nothing. Each method starts a process from the argument list
 * and drains stdout and stderr on two InputStreamThread readers. It then waits for the process to
 * exit and joins the readers before reading what they gathered. The test constructor sets fortest
 * and supplies no text area, and command and commandKEGGPathway check fortest before each
 * text-area use.
 */
package edu.lantatec.csb.IODA;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JTextArea;

class AutoCMDThread extends Thread {
	/**
	 * Arguments for the tool, program first. On Windows they are joined with spaces into one
	 * cmd.exe command line; elsewhere each element is passed to ProcessBuilder as a separate
	 * argument.
	 */
	ArrayList<String> commandline;

    JTextArea jta;
    int rowNumber;
    boolean flag;
    /**
     * Set once when the thread object is built; the begin banner prints it, the end banner the
     * moment the run ended.
     */
    Date time = new Date();
    String cmdType;
    /**
     * GUI constructor: banners and tool output go to jta, and fortest stays false.
     */
    public AutoCMDThread(String cmdType, ArrayList<String> cmdStr, JTextArea jta) {
    	this.cmdType = cmdType;
    	commandline = cmdStr;
    	this.jta = jta;
	}
    
    /**
     * Test constructor: jta stays null and fortest is set, so command and commandKEGGPathway write
     * nothing to a text area and swallow their exceptions silently.
     */
    public AutoCMDThread(String cmdType, ArrayList<String> cmdStr) {
    	this.cmdType = cmdType;
    	commandline = cmdStr;
    	fortest=true;
	}

	public void run() {
		// The match is case-sensitive String.equals, so "macs" starts nothing.
		if(cmdType.equals("MACS"))
			command(commandline);
		else if(cmdType.equals("PeakAnalyzer"))
			commandPeakAnalyzer(commandline);
		else if(cmdType.equals("GetPathway"))
			commandGetPathway(commandline);
		else if(cmdType.equals("KEGGPathway"))
			commandKEGGPathway(commandline);
	}

	String curDir = System.getProperty("user.dir");
	public boolean fortest = false;

	/**
	 * synchronized locks this thread object, so a second call on the same instance waits for the
	 * first to finish. Separate instances still run their processes concurrently.
	 */
	private synchronized void command(ArrayList<String> cmd) {
		if(!fortest)
		{
		jta.append("################################################\n"
				+ "Program: " + cmdType + "\n"+"Begin at: " + 
				time.toString() + "\n" + "Running......\n" +
				"################################################\n\n");
		}
		try {

			// On Windows the tool runs through cmd.exe /c with no working directory set, so it
			// inherits this JVM's current directory. Elsewhere it runs in the MACS bin folder
			// under JarTool.getJarDir().
			String OS = System.getProperty("os.name").toLowerCase();
			if (OS.contains("windows")) {
				StringBuilder result = new StringBuilder();
				for (String str : cmd) {
					result.append(str);
					result.append(" ");
				}
				ProcessBuilder pb = new ProcessBuilder("cmd.exe", "/c",
						result.toString());
				Process p = pb.start();
				
				InputStreamThread it = new InputStreamThread(p.getInputStream());
				InputStreamThread et = new InputStreamThread(p.getErrorStream());
				it.start();
				et.start();
				// Joining the readers after waitFor makes sure they have finished before their
				// collected lines are shown. All stdout lines are shown before any stderr line,
				// not interleaved.
				p.waitFor();
				it.join();
				et.join();
					if(!fortest)
					{
						for (String s : it.getStringList()) {
							jta.append(s + "\n");
						}
						for (String s : et.getStringList()) {
							jta.append(s + "\n");
						}
					}
			} else {
				String[] params = new String[cmd.size()];
				cmd.toArray(params);
				ProcessBuilder builder = new ProcessBuilder(params);
				builder.directory(new File(JarTool.getJarDir()+ "/lib/MACS-1.4.2/bin/"));
				Process p = builder.start();
				
				InputStreamThread it = new InputStreamThread(p.getInputStream());
				InputStreamThread et = new InputStreamThread(p.getErrorStream());
				it.start();
				et.start();
				p.waitFor();
				it.join();
				et.join();
				if(!fortest)
				{
					for (String s : it.getStringList()) {
						jta.append(s + "\n");
					}
					for (String s : et.getStringList()) {
						jta.append(s + "\n");
					}
				}
			}
		} catch (Exception e) {
			if (!fortest) {
				// getMessage can be null; string concatenation then appends the text "null".
				jta.append(e.getMessage() + "\n");
				System.out.println(e.toString());
			}
		}
		if(!fortest)
		{
		jta.append("\n################################################\n" + "End at :" + 
				new Date().toString() + "\n" + 
				"################################################\n\n");
		}
	}

	private synchronized void commandPeakAnalyzer(ArrayList<String> cmd) {
		try {
			jta.append("################################################\n"
					+ "Program: " + cmdType + "\n"+"Begin at: " + 
					time.toString() + "\n" + "Running......\n" +
					"################################################\n\n");
			
			// No OS check here: on every platform the array goes to ProcessBuilder as is, run from
			// lib/PeakAnalyzer_1.4/ under the jar directory.
			String[] params = new String[cmd.size()];
			cmd.toArray(params);
			ProcessBuilder builder = new ProcessBuilder(params);
			builder.directory(new File(JarTool.getJarDir()+"/lib/PeakAnalyzer_1.4/"));
			Process p = builder.start();
			
			InputStreamThread it = new InputStreamThread(p.getInputStream());
			InputStreamThread et = new InputStreamThread(p.getErrorStream());
			it.start();
			et.start();
			try {
				// An interrupted wait is only printed; the method still joins the readers and
				// shows their output.
				p.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			it.join();
			et.join();

			for (String s : it.getStringList()) {
				jta.append(s + "\n");
			}
			for (String s : et.getStringList()) {
				jta.append(s + "\n");
			}
		} catch (Exception e) {
			jta.append(e.getMessage()+"\n");
		}
		jta.append("\n################################################\n" + "End at :" + 
				new Date().toString() + "\n" + 
				"################################################\n\n");
	}
	
	/**
	 * This tool's output streams are drained but not shown; only its exit is awaited.
	 */
	private synchronized void commandGetPathway(ArrayList<String> cmd) {
		try {
			
			String[] params = new String[cmd.size()];
			cmd.toArray(params);
			ProcessBuilder builder = new ProcessBuilder(params);
			builder.directory(new File(JarTool.getJarDir() + "/lib/"));
			
			Process p = builder.start();
			// A pipe left unread can fill and block the child, so both are read while waiting.
			InputStreamThread it = new InputStreamThread(p.getInputStream());
			InputStreamThread et = new InputStreamThread(p.getErrorStream());
			it.start();
			et.start();
			try {
				p.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			it.join();
			et.join();
			
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
	
	/**
	 * Same pattern as command, but with no begin or end banner. Off Windows it runs in
	 * lib/KEGGPathway/ under the jar directory.
	 */
	private synchronized void commandKEGGPathway(ArrayList<String> cmd) {
		try {
			String OS = System.getProperty("os.name").toLowerCase();
			if (OS.contains("windows")) {
				StringBuilder result = new StringBuilder();
				for (String str : cmd) {
					result.append(str);
					result.append(" ");
				}
				ProcessBuilder pb = new ProcessBuilder("cmd.exe", "/c",
						result.toString());
				
				Process p = pb.start();
				InputStreamThread it = new InputStreamThread(p.getInputStream());
				InputStreamThread et = new InputStreamThread(p.getErrorStream());
				it.start();
				et.start();
				
				p.waitFor();
				it.join();
				et.join();
					if(!fortest)
					{
						for (String s : it.getStringList()) {
							jta.append(s + "\n");
						}
						for (String s : et.getStringList()) {
							jta.append(s + "\n");
						}
					}
			} else {
				String[] params = new String[cmd.size()];
				cmd.toArray(params);
				ProcessBuilder builder = new ProcessBuilder(params);
				builder.directory(new File(JarTool.getJarDir()+ "/lib/KEGGPathway/"));

				Process p = builder.start();
				InputStreamThread it = new InputStreamThread(p.getInputStream());
				InputStreamThread et = new InputStreamThread(p.getErrorStream());
				it.start();
				et.start();
				p.waitFor();
				it.join();
				et.join();
				
				if(!fortest)
				{
					for (String s : it.getStringList()) {
						jta.append(s + "\n");
					}
					for (String s : et.getStringList()) {
						jta.append(s + "\n");
					}
				}
			}
		} catch (Exception e) {
			if (!fortest) {
				jta.append(e.getMessage() + "\n");
				System.out.println(e.toString());
			}
		}
	}
}
