// Stand-in for the host platform's API: a file the user uploaded, written under its directory on request.
package psdi.webclient.system.controller;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class UploadFile {
    private final String fileName;
    private final byte[] content;
    private String directoryName = ".";

    public UploadFile(String fileName, byte[] content) {
        this.fileName = fileName;
        this.content = content;
    }

    public String getFileName() {
        return fileName;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    public void writeToDisk() throws IOException {
        File dir = new File(directoryName);
        dir.mkdirs();
        Files.write(new File(dir, fileName).toPath(), content);
    }

    public void save() {
    }
}
