// Stand-in for a product component of the configuration registry (com.brinera.hit.registry),
// which no package registry serves. Its files are the paths listed, comma-separated, in its
// "files" property.
package com.brinera.hit.registry;

import com.brinera.hit.registry.exceptions.RegistryException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ProductComponent extends Component {
    ProductComponent(Registry registry, String id, ComponentType type) {
        super(registry, id, type);
    }

    private List<File> files() {
        List<File> files = new ArrayList<File>();
        String paths = getPropertyValue("files");
        if (paths != null) {
            for (String path : paths.split(",")) {
                if (path.trim().length() > 0) {
                    files.add(new File(path.trim()));
                }
            }
        }
        return files;
    }

    public List getFiles() {
        List<String> names = new ArrayList<String>();
        for (File file : files()) {
            names.add(file.getName());
        }
        return names;
    }

    public InputStream getFileContent(String name) {
        for (File file : files()) {
            if (file.getName().equals(name)) {
                try {
                    return new FileInputStream(file);
                } catch (Exception e) {
                    throw new RegistryException("Cannot read " + file, e);
                }
            }
        }
        return null;
    }
}
