// Build tool: rewrites android.support.* references in the support-library AARs (smart refresh 2.1.0) to androidx, as Gradle's Jetifier does.
// Usage: java -cp <jetifier-processor classpath> Jetify.java file1.aar [file2.aar ...]   (rewritten in place)
import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

public class Jetify {
    public static void main(String[] args) throws Exception {
        Config config = ConfigParser.INSTANCE.loadDefaultConfig();
        Processor p = Processor.Companion.createProcessor3(config, false, false, true, false, false, null);
        for (String a : args) {
            File in = new File(a);
            File out = new File(a + ".jetified");
            p.transform2(Collections.singleton(new FileMapping(in, out)), true, false);
            Files.move(out.toPath(), in.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("jetified " + in);
        }
    }
}
