/*
 * Prints a fixed confirmation message to standard output whenever execute is called.
 */
package com.brisanix.framework.core;

import fit.Fixture;
import fit.Parse;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Vector;

import org.apache.tools.ant.AntClassLoader;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Java;
import org.apache.tools.ant.types.Commandline.Argument;
import org.apache.tools.ant.types.Environment;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.Reference;

/**
 * Executes Fit acceptance tests.
 */

public class FitTask extends Task {

    /**
     * FileSet objects from nested file set elements, processed in the order they were added.
     */
    private Vector _filesets = new Vector();
    /**
     * Stays null until createClasspath is first called; every classpath setter adds to this one
     * root path, which is also the forked JVM's classpath.
     */
    private Path _taskClassPath;
    /**
     * When left null, new File(null, name) resolves each output relative to the working directory
     * instead of a destination folder.
     */
    File destDir = null;
    /**
     * fork hack allows fitting in separate jvm
     */
    private boolean fork;
    /**
     * Environment.Variable entries from addSysProperty; they are applied only on the forked route.
     */
    private Vector _forkSystemProperties = new Vector();

    /**
     * The loader is created before any file is processed and released with cleanup once
     * processFileSets returns.
     */
    public void execute() throws BuildException {
        AntClassLoader loader = new AntClassLoader(getProject().getCoreLoader(), getProject(), _taskClassPath,
                false);
        processFileSets(loader);
        loader.resetThreadContextLoader();
        loader.cleanup();
    }

    /**
     * Prints the Parse tree, which now carries Fit's cell markings, to the output file; an
     * IOException is only logged.
     */
    private final void write(Parse result, File file) {
        try {
            FileWriter fileWriter = new FileWriter(file);
            PrintWriter printWriter = new PrintWriter(fileWriter);
            result.print(printWriter);
            printWriter.close();
        } catch (IOException e) {
            log(e.getMessage());
        }
    }

    private final void processFileSets(AntClassLoader loader) {
        for (int ii = 0; ii < _filesets.size(); ii++) {
            FileSet fileSet = (FileSet) _filesets.elementAt(ii);
            DirectoryScanner scanner = fileSet.getDirectoryScanner(getProject());
            File fileSetDir = fileSet.getDir(getProject());
            String[] includedFiles = scanner.getIncludedFiles();
            for (int j = 0; j < includedFiles.length; j++) {
                try {
                    File input = new File(fileSetDir, includedFiles[j]);
                    File output = new File(destDir, includedFiles[j]);
                    // Creates missing parent folders for nested relative paths, e.g.
                    // "sub/page.html" needs destDir/sub before the result can be written.
                    output.getAbsoluteFile().getParentFile().mkdirs();
                    if (fork) {
                        forkFit(input, output, includedFiles[j], loader);
                    } else {
                        callFit(input, output, includedFiles[j]);
                    }
                } catch (Exception e) {
                    log(e.getMessage());
                }
            }
        }
    }

    /**
     * Reads the whole page, parses its tables, runs them with a plain Fixture that marks each
     * cell, logs the right/wrong/ignored/exception counts and then writes the marked page.
     */
    protected void callFit(File input, File output, String includedFile)
            throws ParseException {
        Fixture fixture = new Fixture();
        Parse parse = new Parse(read(input));
        fixture.doTables(parse);
        log(includedFile + " complete, " + fixture.counts());
        write(parse, output);
    }

    /**
     * Configures an Ant Java task to run fit.FileRunner in a new JVM with the input path as its
     * first argument and the output path as its second; the runner writes the result file itself.
     */
    protected void forkFit(File input, File output, String includedFile, AntClassLoader loader)
            throws ParseException {
        Java javaTask = new Java();
        javaTask.setOwningTarget(getOwningTarget());
        javaTask.setProject(getProject());
        javaTask.setTaskName(getTaskName());
        javaTask.setFork(true);
        javaTask.setClasspath(_taskClassPath);
        javaTask.setClassname("fit.FileRunner");
        setJavaProperties(javaTask, _forkSystemProperties);
        Argument argument = javaTask.createArg();
        argument.setFile(input);
        argument = javaTask.createArg();
        argument.setFile(output);
        log(includedFile + " results:");
        javaTask.executeJava();
    }

    /**
     * Copies each collected variable onto the Java task as a system property of the forked JVM.
     */
    private void setJavaProperties(Java javaTask, Vector properties) {
        Environment.Variable var;
        for (Iterator iterator = properties.iterator(); iterator.hasNext();) {
            var = (Environment.Variable) iterator.next();
            javaTask.addSysproperty(var);
        }
    }

    /**
     * The buffer is sized from file.length(), which no page's character count exceeds; on a read
     * error the error is only logged and the characters read so far are returned.
     */
    private final String read(File file) {
        char[] chars = new char[(int) file.length()];
        int length = 0;
        try {
            FileReader pageReader = new FileReader(file);
            // Loops until the buffer is full or read returns no characters, e.g. a 10-character
            // file read as 6 and then 4 ends with length 10.
            for (int n; length < chars.length && (n = pageReader.read(chars, length, chars.length - length)) > 0;) {
                length += n;
            }
            pageReader.close();
        } catch (Exception e) {
            log(e.getMessage());
        }
        // Only the characters actually read are kept, so a short read never adds trailing null
        // characters.
        return new String(chars, 0, length);
    }

    public void addFileSet(FileSet fileset) {
        _filesets.addElement(fileset);
    }

    public void setDestdir(File destdir) {
        this.destDir = destdir;
    }

    /**
     * Creates the root path lazily and returns a new nested element of it, so repeated calls add
     * elements to the same root.
     */
    public Path createClasspath() {
        if (_taskClassPath == null) {
            _taskClassPath = new Path(getProject());
        }
        return _taskClassPath.createPath();
    }

    public void setFork(boolean fork) {
        this.fork = fork;
    }

    /**
     * <p/>
     * Adds to the classpath used to run the tests.
     *
     * @param classpath an Ant Path object to add to the classpath.
     */
    public void setClasspath(Path classpath) {
        createClasspath().append(classpath);
    }

    /**
     * <p/>
     * Sets the classpath used to run the tests from a reference.
     *
     * @param classpathRef an Ant reference to a path
     */
    public void setClasspathRef(Reference classpathRef) {
        // The reference is set on a new nested element, so it adds to any classpath already
        // configured rather than replacing it.
        createClasspath().setRefid(classpathRef);
    }

    /**
     * Collected for the forked JVM only; callFit runs with this JVM's own properties.
     */
    public void addSysProperty(Environment.Variable var) {
        _forkSystemProperties.add(var);
    }
}
