/*
 * Stand-in for the rules engine client's calc optimizer report
 * (com.brinera.calcmgr.core.OptimizerWarnings): passes over the data and blocks touched, as found by
 * CalcScriptParseHelper.getOptimizerWarnings, with its warnings.
 */
package com.brinera.calcmgr.core;

import com.brinera.calcmgr.xml.XmlObject;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OptimizerWarnings implements java.io.Serializable {

    private final String ruleName;
    private long totalCountedBlocks;
    private long totalPotentialBlocks;
    private int totalNumPasses;
    private final List<String> warnings = new ArrayList<String>();

    public OptimizerWarnings(String ruleName) {
        this.ruleName = ruleName;
    }

    void addPass(long countedBlocks, long potentialBlocks) {
        totalNumPasses++;
        totalCountedBlocks += countedBlocks;
        totalPotentialBlocks += potentialBlocks;
    }

    void addWarning(String warning) {
        warnings.add(warning);
    }

    public long getTotalCountedBlocks() {
        return totalCountedBlocks;
    }

    public long getTotalPotentialBlocks() {
        return totalPotentialBlocks;
    }

    public int getTotalNumPasses() {
        return totalNumPasses;
    }

    public String getAsXML() throws ParserConfigurationException {
        Document doc = XmlObject.createXmlDocument();
        Element root = doc.createElement("optimizer");
        doc.appendChild(root);
        if (ruleName != null) {
            root.setAttribute("rule", ruleName);
        }
        root.setAttribute("passes", String.valueOf(totalNumPasses));
        root.setAttribute("counted_blocks", String.valueOf(totalCountedBlocks));
        root.setAttribute("potential_blocks", String.valueOf(totalPotentialBlocks));
        for (String w : warnings) {
            Element e = doc.createElement("warning");
            e.appendChild(doc.createTextNode(w));
            root.appendChild(e);
        }
        return XmlObject.getXML(doc);
    }
}
