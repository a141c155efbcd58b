// Stand-in for the OLAP server client API: a cube of the stand-in server (see EssOlapServer). It
// keeps its file objects as bytes; its outline (the object of type 1 named after the cube) and its
// data are the OLAP stand-in's (HspOlapStandIn), each cell a set of member names (one per
// dimension, in any order, compared case-insensitively) with a number.
// Data files, read by loadData and written by exportData, hold one cell a line: the quoted member
// names, then the value ("#Mi" clears the cell). The calculation engine is not rebuilt:
// calculations and restructures are accepted and change nothing.
package com.essbase.api.datasource;

import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssIterator;
import com.essbase.api.dataquery.IEssCubeView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

class EssCube implements IEssCube {

    /** Native code of the server's "object does not exist" error. */
    static final int OBJECT_DOES_NOT_EXIST = 1053014;

    private final String applicationName;

    private final String name;

    private final EEssCubeType cubeType;

    /** File objects by type and name. */
    private final Map<String, EssOlapFileObject> fileObjects =
        new ConcurrentSkipListMap<String, EssOlapFileObject>(String.CASE_INSENSITIVE_ORDER);

    EssCube(String applicationName, String name, EEssCubeType cubeType) {
        this.applicationName = applicationName;
        this.name = name;
        this.cubeType = cubeType;
    }

    public String getName() {
        return name;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public EEssCubeType getCubeType() {
        return cubeType;
    }

    public IEssIterator getOlapFileObjects(int objectType) throws EssException {
        if (objectType == 1)
            outlineObject();
        List<EssOlapFileObject> found = new ArrayList<EssOlapFileObject>();
        for (EssOlapFileObject obj : fileObjects.values()) {
            if (obj.getType() == objectType)
                found.add(obj);
        }
        return EssOlapServer.iterator(found);
    }

    public void copyOlapFileObjectFromServer(int objectType, String objectName, String localFileName, boolean unlock)
            throws EssException {
        EssOlapFileObject obj = getFileObject(objectType, objectName);
        try {
            Files.write(new File(localFileName).toPath(), obj.content);
        } catch (IOException e) {
            throw new EssException("Cannot write \"" + localFileName + "\": " + e.getMessage(), 0);
        }
        if (unlock)
            obj.locked = false;
    }

    public void copyOlapFileObjectToServer(int objectType, String objectName, String localFileName, boolean unlock)
            throws EssException {
        byte[] content;
        try {
            content = Files.readAllBytes(new File(localFileName).toPath());
        } catch (IOException e) {
            throw new EssException("Cannot read \"" + localFileName + "\": " + e.getMessage(), 0);
        }
        if (objectType == 1) {
            try {
                com.brinera.olapstandin.HspOlapStandIn.setOutline(applicationName, name, content);
            } catch (Exception e) {
                throw new EssException("Cannot restructure \"" + name + "\" with \"" + localFileName + "\": " + e, 0);
            }
        }
        EssOlapFileObject obj = fileObjects.get(objectKey(objectType, objectName));
        if (obj == null)
            fileObjects.put(objectKey(objectType, objectName),
                new EssOlapFileObject(applicationName, name, objectName, objectType, content));
        else {
            obj.content = content;
            if (unlock)
                obj.locked = false;
        }
    }

    public void lockOlapFileObject(int objectType, String objectName) throws EssException {
        getFileObject(objectType, objectName).locked = true;
    }

    public void unlockOlapFileObject(int objectType, String objectName) throws EssException {
        getFileObject(objectType, objectName).locked = false;
    }

    public void openOutline(boolean readOnly, boolean lock, boolean keepLock) throws EssException {
        // the stand-in keeps no outline of its own, so there is nothing to restructure
    }

    public void exportData(String localFileName, EEssDataLevel level, boolean columns) throws EssException {
        try {
            com.brinera.olapstandin.HspOlapStandIn.export(applicationName, name, localFileName);
        } catch (Exception e) {
            throw new EssException("Cannot write \"" + localFileName + "\": " + e.getMessage(), 0);
        }
    }

    public void loadData(int rulesObjectType, String rulesObjectName, int dataObjectType, String dataFileName,
            boolean abortOnError) throws EssException {
        String text;
        File local = new File(dataFileName);
        try {
            if (local.isFile())
                text = new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8);
            else
                text = new String(getFileObject(dataObjectType, dataFileName).content, StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new StringReader(text));
            int lineNo = 0;
            for (String line; (line = in.readLine()) != null; ) {
                lineNo++;
                List<String> tokens = tokenize(line);
                if (tokens.isEmpty())
                    continue;
                String value = tokens.remove(tokens.size() - 1);
                try {
                    if (tokens.isEmpty())
                        throw new NumberFormatException("no members");
                    com.brinera.olapstandin.HspOlapStandIn.setCell(applicationName, name, tokens,
                        value.toUpperCase(Locale.ROOT).startsWith("#MI") ? null : Double.valueOf(value));
                } catch (NumberFormatException e) {
                    if (abortOnError)
                        throw new EssException("Bad data record at line " + lineNo + " of \"" + dataFileName + "\": " + line, 0);
                }
            }
        } catch (IOException | com.brinera.planning.olap.EssbaseException e) {
            throw new EssException("Cannot read \"" + dataFileName + "\": " + e.getMessage(), 0);
        }
    }

    public void calculate(String calcScript, boolean validate) throws EssException {
        // the calculation engine is not rebuilt: the script is accepted and the data stays as it is
    }

    public IEssPerformAllocation getPerformAllocationInstance() throws EssException {
        return new EssPerformCalc();
    }

    public IEssPerformCustomCalc getPerformCustomCalcInstance() throws EssException {
        return new EssPerformCalc();
    }

    public IEssCubeView openCubeView(String viewName) throws EssException {
        return new EssCubeView(this);
    }

    /** The value last written to the cell of the given members, or null where none was. */
    Double getCellValue(Collection<String> members) {
        try {
            return com.brinera.olapstandin.HspOlapStandIn.cell(applicationName, name, members);
        } catch (com.brinera.planning.olap.EssbaseException e) {
            return null;
        }
    }

    /** The outline of the cube on the server, as the file object of type 1 named after the cube. */
    private void outlineObject() throws EssException {
        byte[] outline;
        try {
            outline = com.brinera.olapstandin.HspOlapStandIn.outline(applicationName, name);
        } catch (IOException e) {
            throw new EssException("Cannot read the outline of \"" + name + "\": " + e.getMessage(), 0);
        }
        if (outline == null)
            return;
        EssOlapFileObject obj = fileObjects.get(objectKey(1, name));
        if (obj == null)
            fileObjects.put(objectKey(1, name), new EssOlapFileObject(applicationName, name, name, 1, outline));
        else
            obj.content = outline;
    }

    private EssOlapFileObject getFileObject(int objectType, String objectName) throws EssException {
        if (objectType == 1)
            outlineObject();
        EssOlapFileObject obj = fileObjects.get(objectKey(objectType, objectName));
        if (obj == null)
            throw new EssException("Object \"" + objectName + "\" of type " + objectType + " does not exist in cube \""
                + applicationName + "." + name + "\".", OBJECT_DOES_NOT_EXIST);
        return obj;
    }

    private static String objectKey(int objectType, String objectName) {
        return objectType + "/" + objectName;
    }

    /** Splits a data record into its tokens: quoted strings, or runs of non-blank characters. */
    private static List<String> tokenize(String line) {
        List<String> tokens = new ArrayList<String>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '"') {
                int end = line.indexOf('"', i + 1);
                if (end < 0)
                    end = line.length();
                tokens.add(line.substring(i + 1, end));
                i = end + 1;
            } else {
                int start = i;
                while (i < line.length() && !Character.isWhitespace(line.charAt(i)))
                    i++;
                tokens.add(line.substring(start, i));
            }
        }
        return tokens;
    }
}
