/*
 * Starts HostPage in a separate JVM limited to the java.se modules, on this classpath with a
 * temporary score file, types the commands into its input, and checks the exit code and the
 * combined output.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the start as a user does, typing commands, and checks what it prints and how it ends. */
class HostPageTest {
  @TempDir Path dir;
  String output;

  int start(String folder, String commands, String... options) throws Exception {
    List<String> command = new ArrayList<String>(Arrays.asList(
        System.getProperty("java.home") + "/bin/java", "--limit-modules", "java.se"));
    command.addAll(Arrays.asList(options));
    command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), "unnamed.HostPage",
        folder, dir.resolve("scores").toString()));
    File log = dir.resolve("log").toFile();
    Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
    // Closing the input once the commands are written lets HostPage.run end after reading them.
    try (OutputStream in = process.getOutputStream()) { in.write(commands.getBytes()); }
    // A process still running after 60 seconds fails the test; the trailing wait 30 gives the game
    // time to end the process itself.
    assertTrue(process.waitFor(60, TimeUnit.SECONDS), "still running");
    output = new String(Files.readAllBytes(log.toPath()));
    return process.exitValue();
  }

  @Test
  void warningMenuOpensHelpAndExitsThroughDestroy() throws Exception {
    // wt.initStatus=0 sets no init flags, so alpha blending counts as absent; the two clicks then
    // open help, printed by showDocument, and exit with code 0.
    assertEquals(0, start("src/main/resources", "wait 2\nmouse 5 240 328\nwait 1\nmouse 5 240 360\nwait 30\n",
        "-Dwt.initStatus=0"), output);
    assertTrue(output.matches("(?s).*showDocument file:.*/instructions.htm INSTRUCTIONS.*"), output);
  }

  @Test
  void exitFromMainMenuEndsTheGame() throws Exception {
    assertEquals(0, start("src/main/resources", "wait 2\nmouse 5 240 309\nwait 8\nmouse 5 240 370\nwait 30\n"), output);
  }

  @Test
  void missingMediaEndsWithErrorDestroy() throws Exception {
    // The empty temporary folder holds no media, so loading fails, errordestroy is printed and the
    // exit code is 1.
    assertEquals(1, start(dir.toString(), "wait 2\nmouse 5 240 245\nwait 30\n"), output);
    assertTrue(output.contains("errordestroy: Failed to load"), output);
  }
}
