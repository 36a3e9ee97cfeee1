/*
 * Runs FitTask inside a real Ant project over three pages and checks the annotated output and the
 * Ant log. runFit builds the pages in a temporary folder, records every logged message in log,
 * configures and executes the task, and returns the output for the example page. assertMarked then
 * looks for the pass and fail cells that the example page yields.
 */
package com.brisanix.framework.core;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Path;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FitTask in an Ant project, in Ant's JVM and forked, on the example page, a page with no table and
 * a page with accented characters in a subfolder.
 */
public class FitTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final StringBuilder log = new StringBuilder();

    /**
     * Call once per test: a second newFolder("pages") in the same TemporaryFolder throws, because
     * the folder already exists.
     */
    private File runFit(boolean fork) throws Exception {
        File pages = folder.newFolder("pages");
        File out = folder.newFolder("out");
        Files.copy(Paths.get("fit/pages/Division.html"), new File(pages, "Division.html").toPath());
        Files.write(new File(pages, "NoTable.html").toPath(), "<html><body>no table here</body></html>".getBytes());
        // The subfolder must exist before Accents.html is written into it.
        new File(pages, "sub").mkdir();
        Files.write(new File(pages, "sub/Accents.html").toPath(), ("<html><body><p>café ✓</p><table><tr><td>eg.Division</td></tr>"
                + "<tr><td>numerator</td><td>denominator</td><td>quotient()</td></tr><tr><td>10</td><td>2</td><td>5</td></tr></table></body></html>").getBytes());
        Project project = new Project();
        project.init();
        // Overriding messageLogged replaces DefaultLogger's level filter and printing, so messages
        // of every level land in log.
        project.addBuildListener(new DefaultLogger() {
            @Override
            public void messageLogged(BuildEvent event) {
                log.append(event.getMessage()).append('\n');
            }
        });
        FitTask task = new FitTask();
        task.setProject(project);
        task.setTaskName("fit");
        FileSet fileSet = new FileSet();
        fileSet.setDir(pages);
        fileSet.setIncludes("**/*.html");
        task.addFileSet(fileSet);
        task.setDestdir(out);
        task.setFork(fork);
        // The test JVM's own class path, so that a forked JVM can load the same classes, the
        // page's fixture included.
        task.setClasspath(new Path(project, System.getProperty("java.class.path")));
        task.execute();
        return new File(out, "Division.html");
    }

    private static void assertMarked(File page) throws Exception {
        String annotated = new String(Files.readAllBytes(page.toPath()));
        assertTrue(annotated, annotated.contains("<td class=\"pass\">5</td>"));
        assertTrue(annotated, annotated.contains("<td class=\"fail\">5 <span class=\"fit_label\">expected</span>"));
    }

    @Test
    public void runsPagesInAntsJvmAndLogsAPageItCannotRun() throws Exception {
        File page = runFit(false);
        assertTrue(log.toString(), log.toString().contains("Division.html complete, 1 right, 1 wrong, 0 ignored, 0 exceptions"));
        // The page without a table is logged, and the run still writes the other pages.
        assertTrue(log.toString(), log.toString().contains("Can't find tag: table"));
        assertMarked(page);
        String accents = new String(Files.readAllBytes(new File(page.getParentFile(), "sub/Accents.html").toPath()));
        // The accented text and the closing tags show that the page was written back whole.
        assertTrue(accents, accents.contains("café ✓") && accents.endsWith("</table></body></html>"));
    }

    @Test
    public void runsPagesInAForkedJvm() throws Exception {
        File page = runFit(true);
        assertTrue(log.toString(), log.toString().contains("1 right, 1 wrong, 0 ignored, 0 exceptions"));
        assertMarked(page);
        // When forked, the test checks only that the subfolder's output exists.
        assertTrue(new File(page.getParentFile(), "sub/Accents.html").exists());
    }
}
