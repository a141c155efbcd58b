/*
 * Renders a composite planning form as HTML written to a JspWriter. It produces the layout shell,
 * the headers and empty placeholder cells, which client-side script then fills and keeps in step.
 * renderCompositeForm starts at the root pane, and emitPanes and emitChildPanes recurse through
 * the split-pane tree. Each leaf pane gets a label, then shared point-of-view and page bars from
 * emitSharedDimensions, then either a tab strip (emitTabs) or a grid of forms (emitForms); both of
 * these call emitForm once per component form. Keyboard tab order is one counter shared by every
 * method through the "tabIndex" entry of the caller's HashMap: each method reads it with
 * getTabIndex, numbers its focusable elements in the order it writes them, and stores the advanced
 * value with setTabIndex before the next method reads it. Element ids are built from pane ids and
 * global grid indexes, so client script can address each form's cells, selectors and scroll bars.
 */
package com.brinera.planning;

import com.brinera.planning.dynamictable.DynamicTable;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspCompositeBlock;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCompositeFormPane;
import com.brinera.planning.sql.HspCompositeFormPaneDim;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormVariable;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspUserVariable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

/**
 * Holds the collaborators for one composite grid render. emitForm rewrites sURLEncoding, so after
 * rendering the field holds the page of the last form written.
 */
public class HspCompositeFormRenderer
{
	/**
	 * Planning bean used for preferences, aliases, dimensions, members, user variables, and the
	 * empty grid that stands in for a form with no loaded grid.
	 */
	HyperionPlanningBean 							HspPlanning;
	/**
	 * Supplies the component grids of each pane, the shared POV and page selections, and the
	 * mapping from a pane position to the global grid index used in element ids.
	 */
	HspCompositeGrid								compositeGrid;
	/**
	 * Composite form definition whose root pane starts rendering. It stays null when no grid was
	 * given, and then renderCompositeForm writes nothing.
	 */
	HspCompositeForm								cForm;
	HspImages 										HspImgs;
	HspBaseMsgs 									HspMsgs;
	/**
	 * Copy of the messages with HTML escaping applied, used where a label goes into an attribute,
	 * a button label or alt text.
	 */
	HspBaseMsgs 									HspHTMLMsgs;
	/**
	 * Request URL encoding. emitForm substitutes each rendered form's current page into its "Page"
	 * parameter.
	 */
	String 											sURLEncoding;
	HttpServletRequest  							request;
    /**
     * Preferences for page display mode, page search threshold and consolidation operator display.
     * Set only when a planning bean is supplied.
     */
    HspPrefs 			    						userPrefs = null;

	public HspCompositeFormRenderer(HspCompositeGrid grid, HyperionPlanningBean  HspP,
					HspImages Imgs, HspBaseMsgs Msgs, String enc, HttpServletRequest req, HashMap hashTab)
	{
		compositeGrid = grid;
		if (grid != null)
		{
			cForm = grid.getCompositeForm();
		}
		HspPlanning = HspP;
        if (HspPlanning != null)
        {
            userPrefs = HspPlanning.getPreferencesOrDefault();
        }
		HspImgs = Imgs;
		HspMsgs = Msgs;
		// Builds the HTML-escaped message set from HspMsgs, so HspMsgs must be assigned before
		// this line.
		HspHTMLMsgs = HspMsgsLoader.getTransformedMsgs(HspTransformers.ESCAPE_FOR_HTML_TRANSFORMER, HspMsgs);
		sURLEncoding = enc;
		request = req;
	}

	/**
	 * Entry point: renders the whole composite form, starting at its root pane. The caller's map
	 * carries the tab counter under "tabIndex"; when the key is absent, numbering starts at -1
	 * (see getTabIndex). Nothing is written when there is no composite form or no root pane.
	 */
	public void renderCompositeForm(JspWriter out, HashMap hashTab)
		throws IOException
	{
		if (cForm != null)
			{
			HspCompositeFormPane rootPane = cForm.getRootPane();

			if (rootPane != null)
				{
				emitPanes(rootPane, out, hashTab);
				}
			}
	}

	/**
	 * Wraps a pane in a two-row table: the top row holds the shared POV and page bars, and the
	 * bottom row holds a DIV sized from the pane's actual width and height. A leaf pane then gets
	 * its label and either tabs or a form grid, while a pane with children hands its subtree to
	 * emitChildPanes. A size unit of 0 writes no size, 1 writes percent, and any other value
	 * writes pixels. For example, width 40 with units 1 gives "width:40%;overflow-x:hidden;".
	 */
	private void emitPanes(HspCompositeFormPane pane, JspWriter out, HashMap hashTab)
			throws IOException
	{
		if (pane != null)
		{
			int paneId = pane.getPaneId();
			int paneWidth = pane.getActualWidth();
			int paneWidthUnits = pane.getActualWidthUnits();
			int paneHeight = pane.getActualHeight();
			int paneHeightUnits = pane.getActualHeightUnits();

			out.print("<table height=100% width=100% border=0 cellpadding=0 cellspacing=0><tr><td valign=top>");

			// The shared bars are written before the pane body, so their tab stops come before the
			// forms' stops.
			emitSharedDimensions(pane, out, hashTab);

			out.print("</td></tr><tr><td height=100% width=100% valign=top>");

			out.print("<DIV id=\"paneDiv_");
			out.print(paneId);
			out.print("\" name=\"paneDiv_");
			out.print(paneId);
			out.print("\" style=\"position:relative;");
			// Each sized axis clips its own overflow, so content larger than the configured size
			// is hidden rather than growing the pane.
			if (paneWidthUnits != 0)
			{
				out.print("width:");
				out.print(paneWidth);
				out.print(paneWidthUnits == 1 ? "%" : "px");
				out.print(";");
				out.print("overflow-x:hidden;");
			}
			if (paneHeightUnits != 0)
			{
				out.print("height:");
				out.print(paneHeight);
				out.print(paneHeightUnits == 1 ? "%" : "px");
				out.print(";");
				out.print("overflow-y:hidden;");
			}
			// With both axes sized, the overflow shorthand is added as well. With only one axis
			// sized, the other axis is left unclipped.
			if (paneWidthUnits != 0 && paneHeightUnits != 0)
			{
				out.print("overflow:hidden;");
			}
			out.print("\">");
				
			// A pane with child panes writes no label here; the labels come from the leaf panes
			// inside emitChildPanes.
			if (! pane.hasChildPanes())
			{
				emitPaneLabel(pane, out, hashTab);
	
				if (pane.showTabs())
				{
					emitTabs(pane, out, hashTab);
				}
				else
				{
					emitForms(pane, out, hashTab);
				}
			}
			else
			{
				emitChildPanes(pane, out, hashTab);
			}
			out.print("</DIV>");
			out.print("</td></tr></table>");
		}
	}

	/**
	 * Writes a pane's title bar: a DIV holding the resolved name and, for any pane other than the
	 * root (id 0), collapse and expand images. Nothing is written for an unnamed root pane. Colour
	 * and font size come from the pane's colour code and style, added as inline style and CSS
	 * classes.
	 */
	private void emitPaneLabel(HspCompositeFormPane pane, JspWriter out, HashMap hashTab)
		throws IOException
	{
		String paneName = pane.getName();
		// An empty name becomes null, so the checks below count it as no name.
		if (paneName != null && paneName.length() == 0)
		{
			paneName = null;
		}
		paneName = HspMsgs.getHTMLResource(paneName);

		int tabIndex = getTabIndex(hashTab);

		if (paneName != null || pane.getPaneId() != 0)
		{
			// The base class and padding apply whatever the style value is. The switch only
			// appends a size class, so an unmatched style leaves just "VerySmallLabel". A colour
			// code such as 336699 adds "color: #336699;".
			String labelClass = "VerySmallLabel";
			String labelStyle = "padding:0 3 0 3;";
			String fontColor = pane.getColorCode();
			if (fontColor != null)
			{
				labelStyle += "color: #" + fontColor + ";";
			}
			int fontStyle = pane.getStyle();
		
			// pane styles 1-10 select the section name font size and weight
			switch (fontStyle)
			{
				case HspConstants.NORMAL_11PT:
					{
						labelClass += " sectionNameStyle11N";
						break;
					}
				case HspConstants.BOLD_11PT:
					{
						labelClass += " sectionNameStyle11B";
						break;
					}
				case HspConstants.NORMAL_12PT:
					{
						labelClass += " sectionNameStyle12N";
						break;
					}
				case HspConstants.BOLD_12PT:
					{
						labelClass += " sectionNameStyle12B";
						break;
					}
				case HspConstants.NORMAL_13PT:
					{
						labelClass += " sectionNameStyle13N";
						break;
					}
				case HspConstants.BOLD_13PT:
					{
						labelClass += " sectionNameStyle13B";
						break;
					}
				case HspConstants.NORMAL_14PT:
					{
						labelClass += " sectionNameStyle14N";
						break;
					}
				case HspConstants.BOLD_14PT:
					{
						labelClass += " sectionNameStyle14B";
						break;
					}
				case HspConstants.NORMAL_16PT:
					{
						labelClass += " sectionNameStyle16N";
						break;
					}
				case HspConstants.BOLD_16PT:
					{
						labelClass += " sectionNameStyle16B";
						break;
					}
				default:
					{
						break;
					}
			}

		// Only a named label becomes a tab stop. The advanced counter is stored at once, so later
		// methods continue numbering after it.
		if (paneName != null)
			{
			out.print("<DIV title=\"" + paneName + "\" tabIndex=\"" + (tabIndex++) + "\" ");
			setTabIndex(tabIndex, hashTab);
			}
		else
			{
			out.print("<DIV ");
			}
	
		out.print("class=\"" + labelClass + "\" ");
		out.print("style=\"" + labelStyle + "\">");
		// The minus image calls hidePane and the initially hidden plus image calls showPane, both
		// with the same pane id, so the client can swap them.
		if (pane.getPaneId() != 0)
		{
			out.print("<IMG id=\"hidePane_" + pane.getPaneId() + "\" ALIGN=\"baseline\" SRC=" + HspImgs.IMG_MINUS + " onClick=\"hidePane(" + pane.getPaneId() + ")\">");
			out.print("<IMG id=\"showPane_" + pane.getPaneId() + "\" ALIGN=\"baseline\" SRC=" + HspImgs.IMG_PLUS + " style=\"display:'none'\" onClick=\"showPane(" + pane.getPaneId() + ")\">&nbsp;");
		}
		if (paneName != null)
		{
			out.print(paneName);
		}
		out.print("</DIV>");
		}
	}

	/**
	 * Renders the two children of a split pane, or the single child when one side is empty. A
	 * horizontal split stacks the children as sibling DIVs; a vertical split places them in two
	 * cells of one table row. A leaf child gets its own label, shared bars and tabs or forms
	 * inside a bordered DIV, and a child that is split again recurses into this method. When both
	 * children exist but the pane reports neither split direction, nothing is written.
	 */
	private void emitChildPanes(HspCompositeFormPane parentPane, JspWriter out, HashMap hashTab)
			throws IOException
	{
		if (parentPane != null)
		{
			// Read once here. Before each recursion the method stores the value it last read, so
			// numbering continues from wherever earlier content left the counter.
			int tabIndex = getTabIndex(hashTab);
	
			HspCompositeFormPane pane1 = parentPane.getPane1();
			HspCompositeFormPane pane2 = parentPane.getPane2();
	
			if (pane1 != null && pane2 != null)
			{
				// Horizontal split: both children become stacked DIVs in the parent's flow, each
				// sized the same way emitPanes sizes a pane.
				if (parentPane.splitPaneHorizontal())
				{
					if (pane1 != null)
					{
						int paneId = pane1.getPaneId();
						int paneWidth = pane1.getActualWidth();
						int paneWidthUnits = pane1.getActualWidthUnits();
						int paneHeight = pane1.getActualHeight();
						int paneHeightUnits = pane1.getActualHeightUnits();

						out.print("<DIV id=\"paneDiv_");
						out.print(paneId);
						out.print("\" name=\"paneDiv_");
						out.print(paneId);
						out.print("\" style=\"position:relative;");
						if (paneWidthUnits != 0)
						{
							out.print("width:");
							out.print(paneWidth);
							out.print(paneWidthUnits == 1 ? "%" : "px");
							out.print(";");
							out.print("overflow-x:hidden;");
						}
						if (paneHeightUnits != 0)
						{
							out.print("height:");
							out.print(paneHeight);
							out.print(paneHeightUnits == 1 ? "%" : "px");
							out.print(";");
							out.print("overflow-y:hidden;");
						}
						if (paneWidthUnits != 0 && paneHeightUnits != 0)
						{
							out.print("overflow:hidden;");
						}

						if (! pane1.hasChildPanes())
						{
							// Leaf children get a thin border on the left, right and bottom; the
							// top edge stays open.
							out.print("border:solid thin;border-width:0 1 1 1;border-color:#164466");
						}

						out.print("\">");
	
						// A leaf child builds the same two-row table as emitPanes, but puts its
						// label in the top row ahead of its shared bars, so the label's tab stop
						// comes first.
						if (! pane1.hasChildPanes())
						{
							out.print("<table height=100% width=100% border=0 cellpadding=0 cellspacing=0><tr><td valign=top>");
							emitPaneLabel(pane1, out, hashTab);
							emitSharedDimensions(pane1, out, hashTab);

							out.print("</td></tr><tr><td height=100% width=100% valign=top>");
	
							if (pane1.showTabs())
							{
								emitTabs(pane1, out, hashTab);
							}
							else
							{
								emitForms(pane1, out, hashTab);
							}
							out.print("</td></tr></table>");
						}
						else
						{
							// Stores the counter just read before recursing into a further split.
							setTabIndex(tabIndex, hashTab);
							emitChildPanes(pane1, out, hashTab);
						}
						out.print("</DIV>");
					}
	
					if (pane2 != null)
					{
						// Re-reads the counter after the first child, whose content may have
						// advanced it, so the second child continues the numbering.
						tabIndex = getTabIndex(hashTab);
						setTabIndex(tabIndex, hashTab);
	
						int paneId = pane2.getPaneId();
						int paneWidth = pane2.getActualWidth();
						int paneWidthUnits = pane2.getActualWidthUnits();
						int paneHeight = pane2.getActualHeight();
						int paneHeightUnits = pane2.getActualHeightUnits();
						out.print("<DIV id=\"paneDiv_");
						out.print(paneId);
						out.print("\" name=\"paneDiv_");
						out.print(paneId);
						out.print("\" style=\"position:relative;");
						if (paneWidthUnits != 0)
						{
							out.print("width:");
							out.print(paneWidth);
							out.print(paneWidthUnits == 1 ? "%" : "px");
							out.print(";");
							out.print("overflow-x:hidden;");
						}
						if (paneHeightUnits != 0)
						{
							out.print("height:");
							out.print(paneHeight);
							out.print(paneHeightUnits == 1 ? "%" : "px");
							out.print(";");
							out.print("overflow-y:hidden;");
						}
						if (paneWidthUnits != 0 && paneHeightUnits != 0)
						{
							out.print("overflow:hidden;");
						}

						if (! pane2.hasChildPanes())
						{
							out.print("border:solid thin;border-width:0 1 1 1;border-color:#164466");
						}

						out.print("\">");
	
						if (! pane2.hasChildPanes())
						{
							out.print("<table height=100% width=100% border=0 cellpadding=0 cellspacing=0><tr><td valign=top>");
							emitPaneLabel(pane2, out, hashTab);
							emitSharedDimensions(pane2, out, hashTab);

							out.print("</td></tr><tr><td height=100% width=100% valign=top>");
	
							if (pane2.showTabs())
							{
								emitTabs(pane2, out, hashTab);
							}
							else
							{
								emitForms(pane2, out, hashTab);
							}
							out.print("</td></tr></table>");
						}
						else
						{
							setTabIndex(tabIndex, hashTab);
							emitChildPanes(pane2, out, hashTab);
						}
						out.print("</DIV>");
					}
				}
				else if (parentPane.splitPaneVertical())
				{
					// Vertical split: one table row with a cell per child. The cell carries the
					// configured size in percent or pixels. The DIV inside repeats only pixel
					// sizes (units 2), because a percentage on the inner DIV would be measured
					// against the cell again. Example: units 1 with width 30 gives the cell
					// width:30% and the DIV no width, while units 2 with width 300 gives both
					// 300px.
					out.print("<TABLE width=100% height=100% border=0 cellpadding=0 cellspacing=0><tr>");
					if (pane1 != null)
					{
						int paneId = pane1.getPaneId();
						int paneWidth = pane1.getActualWidth();
						int paneWidthUnits = pane1.getActualWidthUnits();
						int paneHeight = pane1.getActualHeight();
						int paneHeightUnits = pane1.getActualHeightUnits();
						out.print("<td valign=top align=left style=\"");
						if (paneWidthUnits != 0)
						{
							out.print("width:");
							out.print(paneWidth);
							out.print(paneWidthUnits == 1 ? "%" : "px");
							out.print(";");
							out.print("overflow-x:hidden;");
						}
						if (paneHeightUnits != 0)
						{
							out.print("height:");
							out.print(paneHeight);
							out.print(paneHeightUnits == 1 ? "%" : "px");
							out.print(";");
							out.print("overflow-y:hidden;");
						}
						if (paneWidthUnits != 0 && paneHeightUnits != 0)
						{
							out.print("overflow:hidden;");
						}
						out.print("\">");
						out.print("<DIV id=\"paneDiv_");
						out.print(paneId);
						out.print("\" name=\"paneDiv_");
						out.print(paneId);
						out.print("\" style=\"position:relative;");
						if (paneWidthUnits == 2)
						{
							out.print("width:");
							out.print(paneWidth);
							out.print("px");
							out.print(";");
							out.print("overflow-x:hidden;");
						}
						if (paneHeightUnits == 2)
						{
							out.print("height:");
							out.print(paneHeight);
							out.print("px");
							out.print(";");
							out.print("overflow-y:hidden;");
						}
						if (paneWidthUnits != 0 && paneHeightUnits != 0)
						{
							out.print("overflow:hidden;");
						}

						if (! pane1.hasChildPanes())
						{
							out.print("border:solid thin;border-width:0 1 1 1;border-color:#164466");
						}

						out.print("\">");
	
						if (! pane1.hasChildPanes())
						{
							out.print("<table height=100% width=100% border=0 cellpadding=0 cellspacing=0><tr><td valign=top>");
							emitPaneLabel(pane1, out, hashTab);
							emitSharedDimensions(pane1, out, hashTab);

							out.print("</td></tr><tr><td height=100% width=100% valign=top>");
	
							if (pane1.showTabs())
							{
								emitTabs(pane1, out, hashTab);
							}
							else
							{
								emitForms(pane1, out, hashTab);
							}
							out.print("</td></tr></table>");
						}
						else
						{
							// A nested split inside a vertical cell recurses without touching the
							// counter; the nested call reads the counter itself.
							emitChildPanes(pane1, out, hashTab);
						}
						out.print("</DIV>");
						out.print("</td>");
					}
					if (pane2 != null)
					{
						int paneId = pane2.getPaneId();
						int paneWidth = pane2.getActualWidth();
						int paneWidthUnits = pane2.getActualWidthUnits();
						int paneHeight = pane2.getActualHeight();
						int paneHeightUnits = pane2.getActualHeightUnits();
						out.print("<td valign=top align=left style=\"");
						if (paneWidthUnits != 0)
						{
							out.print("width:");
							out.print(paneWidth);
							out.print(paneWidthUnits == 1 ? "%" : "px");
							out.print(";");
							out.print("overflow-x:hidden;");
						}
						if (paneHeightUnits != 0)
						{
							out.print("height:");
							out.print(paneHeight);
							out.print(paneHeightUnits == 1 ? "%" : "px");
							out.print(";");
							out.print("overflow-y:hidden;");
						}
						if (paneWidthUnits != 0 && paneHeightUnits != 0)
						{
							out.print("overflow:hidden;");
						}
						out.print("\">");
						out.print("<DIV id=\"paneDiv_");
						out.print(paneId);
						out.print("\" name=\"paneDiv_");
						out.print(paneId);
						out.print("\" style=\"position:relative;");
						if (paneWidthUnits == 2)
						{
							out.print("width:");
							out.print(paneWidth);
							out.print("px");
							out.print(";");
							out.print("overflow-x:hidden;");
						}
						if (paneHeightUnits == 2)
						{
							out.print("height:");
							out.print(paneHeight);
							out.print("px");
							out.print(";");
							out.print("overflow-y:hidden;");
						}
						if (paneWidthUnits != 0 && paneHeightUnits != 0)
						{
							out.print("overflow:hidden;");
						}

						if (! pane2.hasChildPanes())
						{
							out.print("border:solid thin;border-width:0 1 1 1;border-color:#164466");
						}

						out.print("\">");
	
						if (! pane2.hasChildPanes())
						{
							out.print("<table height=100% width=100% border=0 cellpadding=0 cellspacing=0><tr><td valign=top>");
							emitPaneLabel(pane2, out, hashTab);
							emitSharedDimensions(pane2, out, hashTab);
							out.print("</td></tr><tr><td height=100% width=100% valign=top>");
	
							if (pane2.showTabs())
							{
								emitTabs(pane2, out, hashTab);
							}
							else
							{
								emitForms(pane2, out, hashTab);
							}
							out.print("</td></tr></table>");
						}
						else
						{
							emitChildPanes(pane2, out, hashTab);
						}
						out.print("</DIV>");
						out.print("</td>");
					}
					out.print("</tr></table>");
				}
			}
			else
			{
				// Only one child is present. It fills the parent through a DIV at 100% width and
				// height, or recurses when that child is itself split.
				HspCompositeFormPane onlyChild = null;
	
				// Needs at least one non-null child. pane1 is used when it is set, and pane2
				// otherwise.
				if (pane1 == null)
				{
					onlyChild = pane2;
				}
				else
				{
					onlyChild = pane1;
				}
	
				if (! onlyChild.hasChildPanes())
				{
					out.print("<DIV id=\"paneDiv_");
					out.print(onlyChild.getPaneId());
					out.print("\" name=\"paneDiv_");
					out.print(onlyChild.getPaneId());
					out.print("\" style=\"position:relative;width:100%;overflow-x:hidden;height:100%;overflow-y:hidden;overflow:hidden;");
					out.print("\">");
					out.print("<table height=100% width=100% border=0 cellpadding=0 cellspacing=0><tr><td valign=top>");
					emitPaneLabel(onlyChild, out, hashTab);
					emitSharedDimensions(onlyChild, out, hashTab);
					out.print("</td></tr><tr><td height=100% width=100% valign=top>");
	
					if (onlyChild.showTabs())
					{
						emitTabs(onlyChild, out, hashTab);
					}
					else
					{
						emitForms(onlyChild, out, hashTab);
					}
					out.print("</td></tr></table>");
					out.print("</DIV>");
				}
				else
				{
					emitChildPanes(onlyChild, out, hashTab);
				}
			}
		}
	}

	/**
	 * Writes the POV bar and the page selector bar whose members are shared by the forms in a
	 * pane. The root pane (id 0) uses every component grid plus the shared user variables; any
	 * other pane uses only its own grids and shows no variables. Member display options come from
	 * the first grid's form definition. The tab counter is read at entry and stored once at the
	 * end, after every stop used here.
	 */
	private void emitSharedDimensions(HspCompositeFormPane pane, JspWriter out, HashMap hashTab)
			throws IOException
	{
		int tabIndex = getTabIndex(hashTab);
	
		HspFormCell				cell = null;
	
		if (compositeGrid != null)
		{
					// START POV Information ====================================================

			Vector	componentGrids = null;
			Vector	dynamicUserVariables = null;

			// Only the root pane shows dynamic user variables, so they appear once for the whole
			// composite form.
			if (pane.getPaneId() == 0)
			{
				componentGrids = compositeGrid.getComponentGrids();
				dynamicUserVariables = compositeGrid.getSharedUserVariables();
			}
			else
			{
				componentGrids = compositeGrid.getComponentGrids(pane.getPaneId());
			}

			if (componentGrids != null && componentGrids.size() > 0)
			{
				// The first component grid stands for the pane: its form and form definition
				// decide whether names, aliases or both are shown for every shared member.
				HspWebGrid Grid = (HspWebGrid) componentGrids.firstElement();
		
				if (Grid != null)
				{
					// This local cForm is the first grid's form, and it hides the field of the
					// same name inside this block.
					HspForm cForm = Grid.form;
		
					HspFormDef cFormDef = Grid.formDef;
		
					if (cForm != null)
					{
						//	Emit POV Info Bar ============================================
		
						Vector	globalPOV = compositeGrid.getActualSharedPOVs(pane);
		
							// check whether any POV needs to be displayed
						if (globalPOV != null && globalPOV.size() > 0 || (dynamicUserVariables != null && dynamicUserVariables.size() > 0))
						{
							// Any dynamic variable makes the bar visible. Otherwise the bar needs
							// at least one shared POV that is visible, where a dimension with no
							// pane setting counts as visible.
							boolean anyVisiblePOVs = false;
							if (dynamicUserVariables != null && dynamicUserVariables.size() > 0)
							{
								anyVisiblePOVs = true;
							}
							if (! anyVisiblePOVs)
							{
								for (int p=0; p< globalPOV.size(); p++)
								{
									cell = (HspFormCell) globalPOV.elementAt(p);
		
									if (cell != null)
									{
										HspCompositeFormPaneDim		shared = compositeGrid.getSharedPOV(pane.getPaneId(), cell.dimId);
		
										if (shared == null || shared.isVisible())
										{
											anyVisiblePOVs = true;
											break;
										}
									}
								}
							}
		
							if (anyVisiblePOVs)
							{
								int povCount = 0;
								out.print("<div class=\"actionButtons\" id=\"povBar_share_" + pane.getPaneId() + "\"");
								if (pane.getPaneId() == 0)
								{
									// The root pane's bar gets the same left, right and bottom
									// border as leaf panes.
									out.print(" style=\"border:solid thin;border-width:0 1 1 1;border-color:#164466\"");
								}
								out.print(">");
		
								out.print("<table width=\"100%\" border=0 cellspacing=\"0\" cellpadding=\"0\" summary=\"\">");
								out.print("<tr>");
		
								if (globalPOV != null)
								{
									for (int p=0; p< globalPOV.size(); p++)
									{
										cell = (HspFormCell) globalPOV.elementAt(p);
			
										if (cell != null)
										{
											HspCompositeFormPaneDim		shared = compositeGrid.getSharedPOV(pane.getPaneId(), cell.dimId);
		
											if (shared == null || shared.isVisible())
											{
												String displayPOV = null;
												String alias = null;
												// Name plus alias gives "name:alias", alias alone
												// gives the alias, and a missing alias falls back to
												// the name. For example, name Q1 with alias Quarter
												// 1 shows "Q1:Quarter 1".
												if( cFormDef.showMemberAlias(cell.getDimId()) && cFormDef.showMemberName(cell.getDimId()))
												{
													alias = HspPlanning.getAlias(cell);
													if (alias != null)
														displayPOV = cell.getName() +":"+ alias;
													else
														displayPOV =  cell.getName();
												}
												else if( cFormDef.showMemberAlias(cell.getDimId()))
												{
													alias = HspPlanning.getAlias(cell);
													if (alias != null)
														displayPOV = alias;
													else
														displayPOV = cell.getName();
												}
												else
													displayPOV = cell.getName();
		
												// POV cells are display-only (class actionDisabled).
												// Their ids pov_shared_, povn_shared_ and
												// povi_shared_ carry the pane id and the position p,
												// which also counts hidden entries.
												out.print("<td id=\"pov_shared_" + pane.getPaneId() + "_" + p + "\" class=\"actionDisabled\"><nobr id=\"povn_shared_" + pane.getPaneId() + "_" + p + "\"><img id=\"povi_shared_" + pane.getPaneId() + "_" + p + "\" src=\"" + HspUtils.getPOVImg(HspImgs, cell.getDimId()) + "\" alt=\"\" hspace=\"2\" align=\"absmiddle\">");
												String dimLabel = null;
												if (shared != null)
												{
													dimLabel = HspUtils.createHTMLFormValueString(HspMsgs.getHTMLResource(shared.getDimensionLabel()));
												}
												// The pane's dimension label wins; an empty or
												// missing label falls back to the dimension's name.
												if (dimLabel == null || dimLabel.length() == 0)
												{
													HspDimension dim = HspPlanning.getDimension(cell.getDimId());
													if (dim != null)
													{
														dimLabel = HspUtils.createHTMLFormValueString(HspMsgs.getHTMLResource(dim.getName()));
													}
												}
												out.print(dimLabel + HspMsgs.PUNCTUATION_COLON_SPACE + HspUtils.createHTMLFormValueString(displayPOV) + "</nobr></td>");
												povCount++;
											}
										}
										// A new table row starts after every fifth displayed cell.
										// The count runs on across POVs and variables, so 3 POVs
										// and 4 variables break after the second variable.
										if (povCount > 0 && povCount % 5 == 0)
										{
											out.print("</tr><tr>");
										}
									}
								}
	
								if (dynamicUserVariables != null && dynamicUserVariables.size() > 0)
								{
									HspFormVariable formVar = null;
									HspMember variableValue = null;
									for (int v=0; v< dynamicUserVariables.size(); v++)
									{
										formVar = (HspFormVariable)dynamicUserVariables.elementAt(v);
		
										if (formVar != null)
										{
											HspUserVariable userVar = HspPlanning.getUserVariable(formVar.getVariableId());
		
											if (userVar != null)
											{
												variableValue = HspPlanning.getUserVariableValue(formVar.getVariableId());
	
												// A variable with no value shows an empty string
												// after its name.
												String displayValue = (variableValue == null ? "" : variableValue.getMemberName());
		
												// Each variable cell takes a tab stop and opens
												// member selection for its dimension, with the key
												// 'DynamicVar' plus the variable id. The mouse
												// handlers only swap CSS classes.
												out.print("<td class=\"actionActive\" tabIndex=\"" + (tabIndex++) + "\" onClick=\"memberSelectLookup(" + userVar.getDimId() + ", 'DynamicVar" + userVar.getVariableId() + "')\" onMouseOver=\"this.className='actionRollover'\" onMouseOut=\"this.className='actionActive'\" onMouseDown=\"this.className='actionRollover actionClicked'\" onMouseUp=\"this.className='actionRollover'\"><nobr><img src=\"" + HspImgs.IMG_POV_VARIABLE + "\"  alt=\"\" hspace=\"2\" align=\"absmiddle\">");
												out.print(HspUtils.createHTMLFormValueString(userVar.getName()) + HspMsgs.PUNCTUATION_COLON_SPACE + HspUtils.createHTMLFormValueString(displayValue) + "</nobr></td>");
												povCount++;
											}
										}
										if (povCount > 0 && povCount % 5 == 0)
										{
											out.print("</tr><tr>");
										}
									}
								}
		
								out.print("</tr></table>");
								out.print("</div>");
							}
						}
					// END POV Information ====================================================
					// START Pages Information ================================================
		
						Vector	globalPages = compositeGrid.getActualSharedPages(pane);
						// globalSelected runs in parallel with globalPages: element pageDim is the
						// selected member for page dimension pageDim, and its dimension id drives
						// the visibility checks.
						Vector	globalSelected = compositeGrid.getActualSelectedPages(pane);
		
						int pageDisplay = userPrefs.getPageDisplay();
		
						if (globalPages != null && globalPages.size() > 0)
						{
							boolean anyPagesToDisplay = false;
							// The page bar is shown only when at least one page dimension is
							// visible, using the same rule as the POV bar: no setting means
							// visible.
							for (int pageDim=0; pageDim < globalPages.size(); pageDim++ )
							{
								cell = (HspFormCell)globalSelected.elementAt(pageDim);
								if (cell != null)
								{
									HspCompositeFormPaneDim		shared = compositeGrid.getSharedPage(pane.getPaneId(), cell.dimId);
			
									if (shared == null || shared.isVisible())
									{
										anyPagesToDisplay = true;
										break;
									}
								}
							}
		
							if (anyPagesToDisplay)
							{
								out.print("<DIV id=\"pageGroupBox_shared_" + pane.getPaneId() + "\" class=\"groupbox\" style=\"padding:4 0 0 0;");
	
								if (pane.getPaneId() == 0)
								{
									out.print("border:solid thin;border-width:0 1 1 1;border-color:#164466");
								}
	
								out.print("\">");
	
								out.print("<TABLE class=\"outerBorder\" CELLSPACING=0 CELLPADDING=0 summary=\"\">");
								out.print("<TR>");
								// The "Page" label takes a tab stop of its own.
								out.print("<TD VALIGN=middle NOWRAP title=\"" + HspMsgs.LABEL_PAGE + "\"  class=\"VerySmallLabel\"  >");
								out.print("<label><span tabIndex=\"" + (tabIndex++) +"\">");
								out.print(HspMsgs.LABEL_PAGE);
								out.print("</span></label>");
								out.print("</TD>");
								out.print("<TD style=\"padding:1px\">");
								for (int pageDim=0; pageDim < globalPages.size(); pageDim++ )
								{
									cell = (HspFormCell)globalSelected.elementAt(pageDim);
									if (cell != null)
									{
										HspCompositeFormPaneDim		shared = compositeGrid.getSharedPage(pane.getPaneId(), cell.dimId);
		
										if (shared == null || shared.isVisible())
										{
									
											out.print("<span id=\"page_block_shared_" + pane.getPaneId() + "_" + pageDim + "\" style=\"padding:2\">");
		
											String dimLabel = null;
											if (shared != null)
											{
												dimLabel = HspUtils.createHTMLFormValueString(HspMsgs.getHTMLResource(shared.getDimensionLabel()));
											}
											if (dimLabel != null && dimLabel.length() > 0)
											{
												out.print(dimLabel);
												out.print(HspMsgs.PUNCTUATION_COLON_SPACE);
											}
	
											HspDimension dim = HspPlanning.getDimension(cell.getDimId());
											// Each select is named Page_shared_<paneId>_<pageDim>,
											// and the Go button below passes 'shared_' plus the
											// pane id to LoadPageClicked. Typing in the list goes
											// to handleTypeAhead.
											out.print("<SELECT style=\"margin:2 0 2 2\" NAME=\"Page_shared_" + pane.getPaneId() + "_" + pageDim + "\" ID=\"Page_shared_" + pane.getPaneId() + "_" + pageDim + "\" title=\"" + HspCSM.getHTMLString(dim.getName()) + "\" tabIndex=\"" + (tabIndex++) + "\" onKeyDown=\"return(handleTypeAhead(event))\">");		
											String selected = "";  
											String alias = null;
											String display = null;
											String padding = null;
											// Each globalPages element is the array of member
											// cells listed for one page dimension.
											HspFormCell[] globalPage  = (HspFormCell[])globalPages.elementAt(pageDim);
											// Base generation for indentation when page display
											// mode 1 is on.
											int baseLevel = compositeGrid.getBasePageLevel(pageDim);
		
											for (int m=0; m<globalPage.length; m++)
											{
												display = "";
												HspFormCell mem = globalPage[m];
												boolean colorize = false;
												selected = ""; padding = "";
												if(mem != null)
												{
													// The option whose member equals the selected member
													// gets " selected".
													if (globalSelected != null && globalSelected.elementAt(pageDim) != null && mem.equals((HspFormCell)globalSelected.elementAt(pageDim)))  
													{
														selected=" selected";
													}
		
													// page display 0 marks parent members, 1 indents by generation
													if (pageDisplay == 0)
													{
														colorize=HspPlanning.hasChildrenInPlan(mem.getDimId(), mem.getMbrId(), Grid.PlanType);
														if( ! colorize)  
														{  
															padding="&nbsp;&nbsp;&nbsp;";  
														}
													}
													else if (pageDisplay == 1)
													{
														// The indent is one unit of three &nbsp; per
														// generation below the base. For example, a member
														// at generation 4 with base level 2 gets six &nbsp;.
														// A generation at or above the base gets none,
														// because the loop does not run.
														int paddingLevels = HspPlanning.getMemberGeneration(mem) - baseLevel;
														for (int pad=0; pad<paddingLevels; pad++)
														{
															padding += "&nbsp;&nbsp;&nbsp;";
														}
														colorize=false;
													}
															
													// Options use "name : alias" with spaces, unlike the
													// POV bar's "name:alias".
													if( cFormDef.showMemberAlias(mem.getDimId()) && cFormDef.showMemberName(mem.getDimId()))
													{
														display = mem.getName();
														alias = HspPlanning.getAlias(mem);
														if (alias != null)
															display = display + " : "+alias;
													}
													else if( cFormDef.showMemberAlias(mem.getDimId()))
													{
														alias = HspPlanning.getAlias(mem);
														if (alias != null)
															display = alias;
														else
															display = mem.getName();
													}
													else
														display = mem.getName();
			
		
													// Padding is prepended after HTML escaping, so its
													// &nbsp; entities reach the page as entities rather
													// than being escaped into visible text.
													display = padding+HspUtils.createHTMLFormValueString(display);  
													// The option value is the escaped member name. Class
													// pageNonLevelZero marks members with children in
													// display mode 0; all others get pageLevelZero.
													out.print("<OPTION VALUE=\"" + HspUtils.createHTMLFormValueString(mem.getName()) +"\"" + selected + " class=\"" + (colorize ? "pageNonLevelZero" : "pageLevelZero") + "\">"+display+"</OPTION>");
												}
											}
											out.print("</SELECT>");
											// A search link is added when the list has at least as
											// many members as the page search preference. For
											// example, a threshold of 50 adds it for lists of 50
											// or more members.
											if(globalPage.length >= userPrefs.getPageSearch())
											{
												out.print("<a href=\"\" onclick=\"handlePageLookup(event, 'shared_"+ pane.getPaneId() + "', " + pageDim + "); return false;\">");
												out.print("<IMG SRC=\"" + HspImgs.IMG_SEARCH + "\" alt=\"" + HspHTMLMsgs.LABEL_SEARCH + "\" title=\"" + HspHTMLMsgs.LABEL_SEARCH + "\" tabIndex=\"" + (tabIndex++) + "\" border=\"0\">");
												out.print("</a>");
		
											}
		
											out.print("</span>");
										}
									}
								}
								out.print("</td>");
								out.print("<TD valign=middle>");
								out.print("<script language=\"JavaScript\">");
								// The Go button script receives the next tab index and the shared
								// prefix, and the counter then moves past that index.
								out.print("DrawActionButton(\"LoadPageBtn\", \"" + HspMsgs.BUTTON_GO + "\", \"\", \"LoadPageClicked('shared_" + pane.getPaneId() + "')\",\"\",\"\",\"\",tabIndex=\"" + tabIndex++ + "\");");
								out.print("</script>");
								out.print("</TD></TR></TABLE></DIV>");
							}
						}
		
					// END Pages Information ================================================
					}
				}
			}
			// Stored even when nothing was drawn; in that case it writes back the value read at
			// entry.
			setTabIndex(tabIndex, hashTab);
		}
	}

	/**
	 * Lays out a leaf pane's forms in a table of equal cells. A positive forms-per-row fills rows
	 * left to right; otherwise a positive forms-per-column fills columns top to bottom. With
	 * neither set, both counts stay 0 and the table gets no rows. Each filled cell holds an
	 * absolutely positioned DIV keyed by the global grid index, into which emitForm writes.
	 */
	private void emitForms(HspCompositeFormPane pane, JspWriter out, HashMap hashTab)
		throws IOException
	{
		int nForms = pane.getNumberForms();

		int nRows = 0;
		int nCols = 0;
		int index = 0;
		if (pane.getFormsPerRow() > 0)
		{
			nRows = (int) Math.ceil((double) nForms / pane.getFormsPerRow());
			// A pane with no more forms than the per-row count needs at most 1 row, so it is laid
			// out as one row holding every form. For example, 2 forms at 3 per row give 1 row of 2
			// columns, while 6 forms at 3 per row give 2 rows of 3.
			if (nRows <= 1)
			{
				nRows = 1;
				nCols = nForms;
			}
			else
			{
				nCols = pane.getFormsPerRow();
			}
		}
		else if (pane.getFormsPerCol() > 0)
		{
			// Column-major mirror of the row case. For example, 5 forms at 2 per column give 3
			// columns of 2 rows, while 2 forms at 4 per column give 1 column of 2 rows.
			nCols = (int) Math.ceil((double) nForms / pane.getFormsPerCol());
			if (nCols <= 1)
			{
				nCols = 1;
				nRows = nForms;
			}
			else
			{
				nRows = pane.getFormsPerCol();
			}
		}

		// Each cell gets an equal integer percent, truncated. For example, 3 columns get 33% each,
		// so the widths add up to 99%.
		int formWidth = (int) (100.0 / nCols);
		int formHeight = (int) (100.0 / nRows);

		out.print("<table id=\"paneTable_" + pane.getPaneId() + "\" name=\"paneTable_" + pane.getPaneId() + "\" width=100% height=100% border=0 cellpadding=0 cellspacing=0 summary=\"\">");
		for (int r = 0; r < nRows; r++)
		{
			out.print("<tr>");
			for (int c = 0; c < nCols; c++)
			{
				if (pane.getFormsPerRow() > 0)
				{
					// Row-major order uses index r*nCols+c, column-major order uses c*nRows+r.
					// With 5 forms at 2 per column, cell r=1, c=2 gives index 5, which lies past
					// the last form and produces an empty cell.
					index = (r * nCols) + c;
				}
				else
				{
					index = (c * nRows) + r;
				}
				// The last row or column may be only partly filled.
				if (index >= nForms)
				{
					out.print("<td></td>");
					continue;
				}
				// Maps the pane position to the composite's global grid index, which keys every id
				// this form writes.
				int currentGridIndex = compositeGrid.getGridIndex(pane.getPaneId(), index);
				out.print("<td width=" + formWidth + "% height=" + formHeight + "% valign=top align=left style=\"padding:0 ");
				// An 8-unit gap is added only on an axis that has more than one form.
				if (nCols > 1)
				{
					out.print("8 ");
				}
				else
				{
					out.print("0 ");
				}
				if (nRows > 1)
				{
					out.print("8 0");
				}
				else
				{
					out.print("0 0");
				}
				out.print("\">");
				out.print("<DIV id=\"innerFormDiv_" + currentGridIndex + "\" name=\"innerFormDiv_" + currentGridIndex + "\" style=\"margin:5;position:absolute;width:100%;height:100%;overflow-x:hidden;overflow-y:hidden;overflow:hidden\">");
				// Writes the current counter back unchanged before each form; emitForm reads it
				// and advances it.
				int tabIndex = getTabIndex(hashTab);
				setTabIndex(tabIndex, hashTab);

				emitForm(pane, index, out, hashTab);

				out.print("</DIV>");
				out.print("</td>");
			}
			out.print("</tr>");
		}
		out.print("</table>");
	}

	/**
	 * Renders one component form: its own POV bar, page selectors, column and row header tables,
	 * placeholders for the data cells, scroll controls and hidden state inputs, all keyed by the
	 * form's global grid index. Dimensions shared at pane level are skipped here, since
	 * emitSharedDimensions shows them. Cell contents are &nbsp; placeholders that client script
	 * fills once Sync_data_grid runs. The tab counter is read at entry and stored at the end.
	 */
	private void emitForm(HspCompositeFormPane currentPane, int index, JspWriter out, HashMap hashTab)
		throws IOException
	{
		int tabIndex = getTabIndex(hashTab);

		HspWebGrid				Grid = compositeGrid.getComponentGrid(currentPane.getPaneId(), index);
		int currentGridIndex = compositeGrid.getGridIndex(currentPane.getPaneId(), index);

		// index must be a valid position in the pane's component forms, because the fallback looks
		// up the form block by that position.
		if (Grid == null)
		{
			// no grid loaded for this form, display an empty grid instead
			ArrayList componentForms = currentPane.getComponentForms();
			HspCompositeBlock block = (HspCompositeBlock) componentForms.get(index);
			Grid = HspPlanning.getEmptyGrid(block.getResourceId());
		}

		if (Grid != null)
		{
			HspFormGrid				formGrid = Grid.formGrid;
			HspForm					form = Grid.form;
			HspFormDef				formDef = Grid.formDef;
			HspFormCell[][]			availablePages = Grid.pages;
			HspFormCell[]			currentPage = Grid. currentPage;
			String					sPage = formGrid.getCurrentPageAsString();
			// The current page string replaces the "Page" parameter in the field, so the field
			// stays changed after this call returns.
			sURLEncoding = HspCSM.substituteParameter(sURLEncoding, "Page", sPage);
			Vector					availablePOVs = Grid.POV;
			int[] 					rowAttributeDisplay = Grid.getRowAttributeDisplay();
			int[] 					colAttributeDisplay = Grid.getColAttributeDisplay();
			int						columnWidth = Grid.columnWidth;
	
			// Account description cells appear only when the form supports them and the grid has
			// at least one valid description.
			boolean 				showDescriptions = form.supportsSubPUAnnotations() && Grid.anyValidAccountDescriptions();

			Vector					dynamicUserVariables = null;

			if (formDef != null)
			{
				dynamicUserVariables = formDef.getDynamicUserVariables();
				if (dynamicUserVariables != null)
				{
					// Vector.clone returns a new vector, so the filtering below cannot remove
					// entries from the form definition's own list.
					dynamicUserVariables = (Vector)dynamicUserVariables.clone();
				}
			}
	
			dynamicUserVariables = compositeGrid.filterDynamicUserVariables(dynamicUserVariables);

		// START POV Information ====================================================

			if ((availablePOVs != null && availablePOVs.size() > 0) || (dynamicUserVariables != null && dynamicUserVariables.size() > 0))
			{
				boolean anyVisiblePOVs = false;
				if (dynamicUserVariables != null && dynamicUserVariables.size() > 0)
				{
					anyVisiblePOVs = true;
				}
				// Without variables, the bar shows only if some POV is neither hidden by the form
				// nor shared, because shared POVs are already in the pane bar.
				if (! anyVisiblePOVs)
				{
					for (int p=0; p< availablePOVs.size(); p++)
					{
						HspFormCell cell = (HspFormCell) availablePOVs.elementAt(p);

						if (! formDef.hideDimension(cell.getDimId()))
						{
							if (! formDef.isDimensionShared(cell.getDimId()))
							{
								anyVisiblePOVs = true;
								break;
							}
						}
					}
				}

				if (anyVisiblePOVs)
				{
					int povCount = 0;
					out.print("<div class=\"actionButtons\" id=\"povBar_" + currentGridIndex + "\" style=\"padding:0 0 5 0\">");
	
					out.print("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" summary=\"\">");
					out.print("<tr>");
	
					for (int p=0; p< availablePOVs.size(); p++)
					{
						HspFormCell cell = (HspFormCell) availablePOVs.elementAt(p);

						if (! formDef.hideDimension(cell.getDimId()))
						{
							if (! formDef.isDimensionShared(cell.getDimId()))
							{
								String displayPOV = null;
								String alias = null;
								if( formDef.showMemberAlias(cell.getDimId()) && formDef.showMemberName(cell.getDimId()))
								{
									alias = HspPlanning.getAlias(cell);
									if (alias != null)
										displayPOV = cell.getName() +":"+ alias;
									else
										displayPOV =  cell.getName();
								}
								else if( formDef.showMemberAlias(cell.getDimId()))
								{
									alias = HspPlanning.getAlias(cell);
									if (alias != null)
										displayPOV = alias;
									else
										displayPOV = cell.getName();
								}
								else
									displayPOV = cell.getName();
		
								// The consolidation operator is appended when the preference is 1,
								// or when the preference defers to the form and the form enables
								// the operator for this dimension.
								if(userPrefs.getShowConsolOp() == 1 ||
										( userPrefs.getShowConsolOp() == HspConstants.PREF_USE_FORM_SETTING && formDef.showConsolOp(cell.getDimId())))
								{
									displayPOV = displayPOV + HspPlanning.getConsolidationOperator(form.getPlanType(), cell.getDimId(), cell.getMbrId());
								}
		
								out.print("<td id=\"pov_" + currentGridIndex + "_" + p + "\" class=\"actionDisabled\"><nobr id=\"povn_" + currentGridIndex + "_" + p + "\"><img id=\"povi_" + currentGridIndex + "_" + p + "\" src=\"" + HspUtils.getPOVImg(HspImgs, cell.getDimId()));
								String dimLabel = "";
								// Uses the pane's per-form dimension label (the "L" lookup) when
								// it is set. Otherwise the dimension name is used, escaped but not
								// resolved as a message resource, unlike in the shared bar.
								HspCompositeFormPaneDim shared = compositeGrid.getSharedPOV(currentPane.getPaneId(), "L", cell.dimId);
								if (shared != null)
								{
									dimLabel = HspUtils.createHTMLFormValueString(HspMsgs.getHTMLResource(shared.getDimensionLabel()));
								}
								if (dimLabel == null || dimLabel.length() == 0)
								{
									HspDimension dim = HspPlanning.getDimension(cell.getDimId());
									if (dim != null)
									{
										dimLabel = HspUtils.createHTMLFormValueString(dim.getName());
									}
								}
								out.print("\"  alt=\"\" hspace=\"2\" align=\"absmiddle\">" + dimLabel  + HspMsgs.PUNCTUATION_COLON_SPACE  + "<span id=\"povi_" + currentGridIndex + "_" + p + "\">" + HspUtils.createHTMLFormValueString(displayPOV) + "</span></nobr>");
								HspMember member = HspPlanning.getMemberByName(cell.getName());
								// A formula link is added only for a member with a non-empty
								// formula, on a dimension where the form shows formulas.
								if (member != null && member.getFormula() != null && member.getFormula().length() > 0 && form != null && formDef.showMemberFormula(member.getDimId()))
								{
									// The member name is escaped for a JavaScript string first and
									// for HTML second. The browser decodes the attribute before
									// running the script, so only the JavaScript escapes remain in
									// the code it runs. For example, Q1's becomes Q1\'s inside the
									// quoted argument.
									out.print("<A HREF=\"#\" onClick=\"DoMemberFormulaLaunchFromPOV('" + currentGridIndex + "','" + HspUtils.createHTMLFormValueString(escapeJsString(cell.getName())) + "') ;try{window.event.cancelBubble=true}catch(e){};return(false)\" title=\"" + HspMsgs.LABEL_MEMBER_FORMULA + "\" tabindex=\"" + (tabIndex++) +"\"><IMG id=\"memberFormula_" + currentGridIndex +"_"+HspUtils.createHTMLFormValueString(cell.getName())+"\" src=\"" + HspImgs.IMG_MEMBER_FORMULA +"\" BORDER=0 title=\"" + HspMsgs.LABEL_MEMBER_FORMULA + "\"  alt=\"" + HspMsgs.LABEL_MEMBER_FORMULA + "\"></A>");
								}
								out.print("</td>");
		
								povCount++;
							}
						}

						// Same five-per-row wrapping as the shared bar, counting POVs and
						// variables together.
						if (povCount > 0 && povCount % 5 == 0)
						{
							out.print("</tr><tr>");
						}
					}
		
					if (dynamicUserVariables != null && dynamicUserVariables.size() > 0)
					{
						HspFormVariable formVar = null;
						HspMember variableValue = null;
						for (int v=0; v< dynamicUserVariables.size(); v++)
						{
							formVar = (HspFormVariable)dynamicUserVariables.elementAt(v);
	
							if (formVar != null)
							{
								HspUserVariable userVar = HspPlanning.getUserVariable(formVar.getVariableId());
	
								if (userVar != null)
								{
									variableValue = HspPlanning.getUserVariableValue(formVar.getVariableId());

									String displayValue = (variableValue == null ? "" : variableValue.getMemberName());
	
									out.print("<td class=\"actionActive\" tabIndex=\"" + (tabIndex++) + "\" onClick=\"memberSelectLookup(" + userVar.getDimId() + ", 'DynamicVar" + userVar.getVariableId() + "')\" onMouseOver=\"this.className='actionRollover'\" onMouseOut=\"this.className='actionActive'\" onMouseDown=\"this.className='actionRollover actionClicked'\" onMouseUp=\"this.className='actionRollover'\"><nobr><img src=\"" + HspImgs.IMG_POV_VARIABLE + "\" alt=\"\" hspace=\"2\" align=\"absmiddle\">");
	
									// The value span has the fixed id DynamicVar<id>d, which
									// client code can use to update the shown value.
									out.print(HspUtils.createHTMLFormValueString(userVar.getName()) + HspMsgs.PUNCTUATION_COLON_SPACE + "<span id=\"DynamicVar" + userVar.getVariableId() + "d\">" + HspUtils.createHTMLFormValueString(displayValue) + "</span></nobr></td>");
	
									povCount++;
								}
							}

							if (povCount > 0 && povCount % 5 == 0)
							{
								out.print("</tr><tr>");
							}
						}
					}
	
					out.print("</tr></table>");
					out.print("</div>");
				}
			}
		
		// END POV Information ====================================================
		// START Pages Information ================================================
			if (availablePages != null && availablePages.length > 0 && formDef.anyPageDimensionsToDisplay())
			{
				out.print("<DIV id=\"pageGroupBox_" + currentGridIndex + "\" class=\"groupbox\" style=\"padding:4 0 0 0\">");
	
				out.print("<TABLE id=\"pageGroupTable_" + currentGridIndex + "\" class=\"outerBorder\" border=0 CELLSPACING=0 CELLPADDING=0 summary=\"\">");
				out.print("<TR>");
				out.print("<TD VALIGN=middle NOWRAP class=\"VerySmallLabel\">");
				// The empty anchor carries the form name as its title and calls toggleForms when
				// it receives focus.
				out.print("<a href=\"#\" title=\"" + HspUtils.createHTMLFormValueString(Grid.FormName) + "\" onfocus=\"toggleForms(" + currentGridIndex + ")\"></a>");
				out.print("<legend>" + HspMsgs.LABEL_PAGE +"</legend>");
				out.print("</TD>");

				out.print("<TD id=\"pageGroupCell_" + currentGridIndex + "\" style=\"padding:1px\">");

				int pageDisplay = userPrefs.getPageDisplay();

				for (int pageDim=0; pageDim < availablePages.length; pageDim++)
				{
	
					// The first member of each list supplies the dimension id for the hidden and
					// shared checks, so each page list must hold at least one member.
					HspFormCell mem = availablePages[pageDim][0];
					
					if (Grid.formDef.hideDimension(mem.getDimId()))
					{
						continue;
					}

					// Shared page dimensions are skipped; emitSharedDimensions shows them for the
					// pane.
					if (! formDef.isDimensionShared(mem.getDimId()))
					{
						// Indentation base for this page dimension in display mode 1.
						int baseLevel = Grid.basePageLevel[pageDim];
	
						out.print("<span id=\"page_block_" + currentGridIndex + "_" + pageDim + "\" style=\"padding:2\">");
	
						HspCompositeFormPaneDim shared = compositeGrid.getSharedPage(currentPane.getPaneId(), "L", mem.dimId);
						String dimLabel = null;
						if (shared != null)
						{
							dimLabel = HspUtils.createHTMLFormValueString(HspMsgs.getHTMLResource(shared.getDimensionLabel()));
						}
						if (dimLabel != null && dimLabel.length() > 0)
						{
							out.print(dimLabel);
							out.print(HspMsgs.PUNCTUATION_COLON_SPACE);
						}
	
						HspDimension dim = HspPlanning.getDimension(mem.getDimId());
						// Each select takes a tab stop and is named Page_<gridIndex>_<pageDim>;
						// the formula link below refers to it by that name.
						out.print("<SELECT onfocus=\"selectfocussed(this)\" title=\"" + HspCSM.getHTMLString(dim.getName()) + "\" tabindex=\"" + (tabIndex++) + "\" style=\"margin:2 0 2 2\" NAME=\"Page_" + currentGridIndex + "_" + pageDim + "\" ID=\"Page_" + currentGridIndex + "_" + pageDim + "\" onKeyDown=\"return(handleTypeAhead(event))\">");
	
						String selected = "";  
						String alias = null;
						String display = null;
						String padding = null;
						String formulaDisplay = null;
						boolean hasPageFormula = false;
						for (int m=0; m<availablePages[pageDim].length; m++)
						{
							display = "";
							formulaDisplay = "";
							mem = availablePages[pageDim][m];
							boolean colorize = false;
							selected = ""; padding = "";
							// Selection compares each option against the grid's current page
							// member for the same dimension.
							if (mem != null && mem.equals(currentPage[pageDim])) 
							{ 
								selected=" selected";
							}
	
							if (mem != null)
							{
								// page display 0 marks parent members, 1 indents by generation
								if (pageDisplay == 0)
								{
									colorize=HspPlanning.hasChildrenInPlan(mem.getDimId(), mem.getMbrId(), Grid.PlanType);
									if( ! colorize)  
									{  
										padding="&nbsp;&nbsp;&nbsp;";  
									}
								}
								else if (pageDisplay == 1)
								{
									int paddingLevels = HspPlanning.getMemberGeneration(mem) - baseLevel;
									for (int pad=0; pad<paddingLevels; pad++)
									{
										padding += "&nbsp;&nbsp;&nbsp;";
									}
									colorize=false;
								}
									
								// Name plus alias gives "name : alias"; with no alias, the name
								// alone is shown.
								if( formDef.showMemberName(mem.getDimId()) && formDef.showMemberAlias(mem.getDimId()))
								{
									display = mem.getName();
									alias = HspPlanning.getAlias(mem);
									if (alias != null)
										display = display + " : "+alias;
								}
								else if( formDef.showMemberAlias(mem.getDimId()))
								{
									// In alias-only mode a missing alias falls back to the
									// member's own name. A shared member instead shows its base
									// member's name followed by the shared tag.
									alias = HspPlanning.getAlias(mem);
									if (alias != null)
										display = alias;
									else
									{
										if (mem.isSharedMember())
										{
											display = (HspPlanning.getDimMember(mem.getDimId(), mem.getBaseMemberId())).getName();
											display = display + (HspMsgs.LABEL_DE_SHARED_TAG);
										}
										else
											display = (HspPlanning.getDimMember(mem.getDimId(), mem.getMbrId())).getName();
									}
									String dtsMemberAlias = null;
									HspMember dtsMember = null;
									// query types 26-33 are the dynamic time series members
									switch (mem.getQueryType())
									{
										// Each dynamic time series query wraps the label in that
										// series member's alias, or in its constant when there is
										// no alias. For example, alias Year To Date with label Jun
										// gives "Year To Date(Jun)". This wrapping happens only in
										// alias-only mode.
										case HspConstants.ESS_QUERY_DTS_HTD:	
											dtsMember = HspPlanning.getDimMember(mem.getDimId(), HspConstants.ESS_Q_DTS_HTD);
											dtsMemberAlias = HspPlanning.getAlias(dtsMember);
											if (dtsMemberAlias != null)
												display =  dtsMemberAlias+"("+ display+ ")";
											else
												display =  HspConstants.ESS_Q_DTS_HTD +"("+ display+ ")";
										break;
										case HspConstants.ESS_QUERY_DTS_YTD:	
											dtsMember = HspPlanning.getDimMember(mem.getDimId(), HspConstants.ESS_Q_DTS_YTD);
											dtsMemberAlias = HspPlanning.getAlias(dtsMember);
											if (dtsMemberAlias != null)
												display =  dtsMemberAlias+"("+ display+ ")";
											else
												display =  HspConstants.ESS_Q_DTS_YTD +"("+ display+ ")";
										break;
										case HspConstants.ESS_QUERY_DTS_STD:	
											dtsMember = HspPlanning.getDimMember(mem.getDimId(), HspConstants.ESS_Q_DTS_STD);
											dtsMemberAlias = HspPlanning.getAlias(dtsMember);
											if (dtsMemberAlias != null)
												display =  dtsMemberAlias+"("+ display+ ")";
											else
												display =  HspConstants.ESS_Q_DTS_STD +"("+ display+ ")";
										break;
										case HspConstants.ESS_QUERY_DTS_PTD:	
											dtsMember = HspPlanning.getDimMember(mem.getDimId(), HspConstants.ESS_Q_DTS_PTD);
											dtsMemberAlias = HspPlanning.getAlias(dtsMember);
											if (dtsMemberAlias != null)
												display =  dtsMemberAlias+"("+ display+ ")";
											else
												display =  HspConstants.ESS_Q_DTS_PTD +"("+ display+ ")";
										break;
										case HspConstants.ESS_QUERY_DTS_QTD:	
											dtsMember = HspPlanning.getDimMember(mem.getDimId(), HspConstants.ESS_Q_DTS_QTD);
											dtsMemberAlias = HspPlanning.getAlias(dtsMember);
											if (dtsMemberAlias != null)
												display =  dtsMemberAlias+"("+ display+ ")";
											else
												display =  HspConstants.ESS_Q_DTS_QTD +"("+ display+ ")";
										break;
										case HspConstants.ESS_QUERY_DTS_MTD:	
											dtsMember = HspPlanning.getDimMember(mem.getDimId(), HspConstants.ESS_Q_DTS_MTD);
											dtsMemberAlias = HspPlanning.getAlias(dtsMember);
											if (dtsMemberAlias != null)
												display =  dtsMemberAlias+"("+ display+ ")";
											else
												display =  HspConstants.ESS_Q_DTS_MTD +"("+ display+ ")";
										break;
										case HspConstants.ESS_QUERY_DTS_WTD:	
											dtsMember = HspPlanning.getDimMember(mem.getDimId(), HspConstants.ESS_Q_DTS_WTD);
											dtsMemberAlias = HspPlanning.getAlias(dtsMember);
											if (dtsMemberAlias != null)
												display =  dtsMemberAlias+"("+ display+ ")";
											else
												display =  HspConstants.ESS_Q_DTS_WTD +"("+ display+ ")";
										break;
										case HspConstants.ESS_QUERY_DTS_DTD:	
											dtsMember = HspPlanning.getDimMember(mem.getDimId(), HspConstants.ESS_Q_DTS_DTD);
											dtsMemberAlias = HspPlanning.getAlias(dtsMember);
											if (dtsMemberAlias != null)
												display =  dtsMemberAlias+"("+ display+ ")";
											else
												display =  HspConstants.ESS_Q_DTS_DTD +"("+ display+ ")";
										break;
									}
								}
								else
									display = mem.getName();
		
								// The consolidation operator follows the same preference rule as
								// in the POV bar.
								if(userPrefs.getShowConsolOp() == 1 ||
								  ( userPrefs.getShowConsolOp() == HspConstants.PREF_USE_FORM_SETTING && formDef.showConsolOp(mem.getDimId())))
								{
									display = display + HspPlanning.getConsolidationOperator(form.getPlanType(), mem.getDimId(), mem.getMbrId());
								}

								// Same rule as the shared list: padding goes on after escaping so
								// the &nbsp; entities survive.
								display = padding+HspUtils.createHTMLFormValueString(display);  
	
								out.print("<OPTION VALUE=\"" + HspUtils.createHTMLFormValueString(mem.getName()) +"\"" + selected + " class=\"" + (colorize ? "pageNonLevelZero" : "pageLevelZero") + "\">"+display+"</OPTION>"); 
							}
						}
						out.print("</SELECT>");
						// Here the anchor, not the image, takes the tab stop, unlike in the shared
						// bar.
						if (availablePages[pageDim].length >= userPrefs.getPageSearch())
						{
							out.print("<a href=\"#\" tabIndex=\"" + (tabIndex++) + "\" onclick=\"handlePageLookup(event, " + currentGridIndex + ", " + pageDim + "); return false;\">");
							out.print("<IMG SRC=\"" + HspImgs.IMG_SEARCH + "\" alt=\"" + HspHTMLMsgs.LABEL_SEARCH + "\" title=\"" + HspHTMLMsgs.LABEL_SEARCH + "\" border=\"0\">");
							out.print("</a>");
						}

						// The formula link is for the page's currently selected member, not the
						// last option listed. formulaDisplay stays empty when that member has no
						// formula.
						if (formDef != null && formDef.showMemberFormula(mem.getDimId()))
						{
							 HspMember member = HspPlanning.getMemberByName(currentPage[pageDim].getName());

							if (member != null && member.getFormula() != null && member.getFormula().length() > 0)
								formulaDisplay = "<A HREF=\"\" onClick=\"DoMemberFormulaLaunchFromPage('" + currentGridIndex + "'"+ "," + "'Page_" + currentGridIndex + "_" + pageDim + "'" + ");try{window.event.cancelBubble=true}catch(e){};return(false)\"> <IMG id=\"memberFormula_" + currentGridIndex +"_"+ HspUtils.createHTMLFormValueString(currentPage[pageDim].getName()) + "\" SRC=\"" + HspImgs.IMG_MEMBER_FORMULA + "\" BORDER=0 title=\"" + HspMsgs.LABEL_MEMBER_FORMULA + "\"></A>";
							out.print(formulaDisplay);
						}
						out.print("</span>");
					}
				}
					out.print("</td>");
	
					out.print("<TD valign=middle>");
					out.print("<script language=\"JavaScript\">");
					// The Go button label comes from the HTML-escaped message set, and the button
					// passes the grid index to LoadPageClicked.
					out.print("DrawActionButton(\"LoadPageBtn\", \"" + HspHTMLMsgs.LABEL_GO + "\", \"\", \"LoadPageClicked(" + currentGridIndex + ")\",\"\",\"\",\"\",\"" + (tabIndex++) + "\");");
					out.print("</script>");
					out.print("</TD>");
	
					out.print("</TR>");
					out.print("</TABLE>");
					out.print("</DIV>");
				}
			// END Pages Information ================================================
	
			if(Grid != null)
	
			{
				HspWebCell Cell = null;
			  
				String sCellValue = null;
		
				String sCellColor = null;
				HspWebCell nextCell = null;
				boolean bStartHeader = false;
				boolean insertedHorzSlider = false;

				// drawCustomButtons runs with this grid index before the grid table is written.
				out.print("<script language=\"JavaScript\">");
				out.print("drawCustomButtons(" + currentGridIndex + ");");
				out.print("</script>");

				String dividerString = "";
				// The column table tracks one column per data column, nCols minus DataOrigin_c, at
				// the grid's column width. Both the header table and the slave data table below
				// take their column layout from it.
				DynamicTable columnTable = new DynamicTable(currentGridIndex, columnWidth, Grid.nCols - Grid.DataOrigin_c, request,
															new String[] { "Application", "Form" } );


				// Display width and height limit how many data columns and rows get placeholders,
				// counted from the data origin.
				int displayWidth = Grid.form.getDisplayWidth();
				int displayHeight = Grid.form.getDisplayHeight();

				out.print("<table id=\"GridDiv_" + currentGridIndex + "\" border=0 cellpadding=0 cellspacing=0 >");
				// With column headers, each displayed header row is written along with its
				// attribute rows. Without them, one blank resizable header row still sets up the
				// column structure for the data table.
				if (Grid.anyColHeadersToDisplay())
					{
					out.print("<tr>");
					if (Grid.anyRowHeadersToDisplay())
						{
						out.print("<td HEIGHT=\"100%\" class=\"topLeft\" title=\"" + HspCSM.getHTMLString(form.getName()) + "\">");
						out.print("<div id=\"colHeadrowHeadDiv_" + currentGridIndex + "\" class=\"colHeadRowHead\" onclick='selectEntireGrid(" + currentGridIndex + ")'>");
						out.print("<img src=\"" + HspImgs.IMG_SPACER + "\" width=1 border=0 alt=\"\">");
						out.print("</div>");
						out.print(" </td>");
					}
					if (Grid.anyRowHeadersToDisplay())
						{
						// The row header slider spans three rows and is written at most once;
						// insertedHorzSlider stops the second copy further down.
						out.print("<td id='horzSlider_" + currentGridIndex + "' class='ResizeDiv' title=\"" + HspMsgs.MSG_MAXIMIZE_ROW_HEADERS + "\" rowspan=3 width=3 onDblClick=\"maximizeRowHeaders(" + currentGridIndex + ")\" onMouseDown=\"initDivResize(" + currentGridIndex + ")\">");
						out.print("<img src=\"" + HspImgs.IMG_SPACER + "\" width=2 border=0 alt=\"\">");
						out.print("</td>");
						insertedHorzSlider = true;
					}
					out.print("<td>");
					out.print("<div id=\"colHeadDiv_" + currentGridIndex + "\" class=\"colHead\" >");
					columnTable.setEmitContextHandlers(false);
					out.print(columnTable.emitTABLEOpen(0, 0, 0, null, null, HspMsgs.LABEL_DATA_ENTRY_PAGE_COLUMN_HEADER_OUTER_TABLE));
	
					Vector[] columnAttributeBuffer = null;
					boolean bAllBlank = true;
	
					StringBuffer colHeaderContents = null;
					StringBuffer colHeaderTooltip = null;
	
					boolean canResizeCols = false;
					dividerString = "";
	
									// process column header rows
					for (int row = 1; row < Grid.DataOrigin_r; row++)
					{
						if (Grid.displayRow(row))
						{
							// Columns can be resized from every header row except the last one.
							canResizeCols = ! Grid.isLastHeaderRow(row);
							bAllBlank = true;
							// One buffer per attribute row collects a cell for each column while
							// the header row is written; afterwards each buffer becomes its own
							// row. For example, 2 attributes over 4 columns add 2 rows of 4 cells.
							columnAttributeBuffer = new Vector[colAttributeDisplay[row]];
							for (int attrib = 0; attrib < colAttributeDisplay[row]; attrib++)
							{
								columnAttributeBuffer[attrib] = new Vector();
							}
		
							out.print("<TR>");
							for (int col = Grid.DataOrigin_c; col < Grid.DataOrigin_c + displayWidth; col++)
							{
								colHeaderContents = new StringBuffer();
								colHeaderTooltip = new StringBuffer();
		
								bAllBlank = false;
								bStartHeader = true;
		
								// Each header cell is a pair of nested DIVs, M_<grid>_<row>x<col>
								// and V_<grid>_<row>x<col>, holding a &nbsp; placeholder for the
								// client to fill.
								colHeaderContents .append("<DIV style=\"width:100%;overflow:hidden\" id=\"M_");
								colHeaderContents .append(currentGridIndex);
								colHeaderContents .append("_");
								colHeaderContents .append(row);
								colHeaderContents .append("x");
								colHeaderContents .append(col);
								colHeaderContents .append("\">");
		
								colHeaderContents .append("<DIV style=\"width:100%;overflow:hidden\" id=\"V_");
								colHeaderContents .append(currentGridIndex);
								colHeaderContents .append("_");
								colHeaderContents .append(row);
								colHeaderContents .append("x");
								colHeaderContents .append(col);
								colHeaderContents .append("\">");
								colHeaderContents .append("&nbsp;");
								colHeaderContents .append("</DIV></DIV>");
								colHeaderTooltip .append("&nbsp;");
		
								out.print(columnTable.emitTH("columnHeader_0", "colHeadClick(" + currentGridIndex + "," + col + ",event)",
														  colHeaderContents.toString(), colHeaderTooltip.toString(),
														  canResizeCols, canResizeCols, 1));
		
								for (int attrib = 0; attrib < colAttributeDisplay[row]; attrib++)
								{
									// Each attribute cell is stored as six strings (class, click
									// handler, contents, two resize flags, span), which are parsed
									// back into their types when the cell is written.
									columnAttributeBuffer[attrib].add(new String[] { "columnHeader_0", "colHeadClick(" + currentGridIndex + "," + col + ",event)", "", canResizeCols ? "true" : "false", canResizeCols ? "true" : "false", "1" });
								}
							}
							out.print("</TR>");
		
							if (columnAttributeBuffer != null)
							{
								for (int attrib = 0; attrib < columnAttributeBuffer.length; attrib++)
								{
									Vector vAttr = columnAttributeBuffer[attrib];
									if (vAttr != null)
									{
										out.print("<TR>");
		
										for (int v = 0; v < vAttr.size(); v++)
										{
											String[] attributeCell = (String[])vAttr.elementAt(v);
											out.print(columnTable.emitTH(attributeCell[0] + dividerString,
																	  attributeCell[1],
																	  attributeCell[2],
																	  Boolean.parseBoolean(attributeCell[3]),
																	  Boolean.parseBoolean(attributeCell[4]),
																	  Integer.parseInt(attributeCell[5])));
										}
										out.print("</TR>");
									}
								}
							}
							columnAttributeBuffer = null;
						}
					}
	
							// emit out the resizable column structure information
					out.print(columnTable.emitCOLTags());
					out.print(columnTable.emitTABLEClose());
					out.print("</div>");
					out.print("</TD>");
					out.print("<td>");
					// Hidden vertical scroller for the header area. Scroll controls use suffixes 0
					// to 3: 0 for header vertical, 1 for data vertical, 2 for row header
					// horizontal and 3 for data horizontal.
					out.print("<table id=\"headerScrollVert_" + currentGridIndex + "\" border=0 cellpadding=0 cellspacing=0 style=\"display:'none'\">");
					out.print("<tr>");
					out.print("<td>");
					out.print("<div class=\"scrollArea_v\" id=\"formScrollArea_");
					out.print(currentGridIndex);
					out.print("_0\" onClick=\"formScrollDest(event, '");
					out.print(currentGridIndex);
					out.print("', '0', 'vert', 'colHeadDiv_");
					out.print(currentGridIndex);
					out.print("', 'table");
					out.print(currentGridIndex);
					out.print("', null)\" style=\"overflow:hidden;width:15px;border:solid thin;border-width:1px;border-color:#8c8e8c;background-color:#eae8e4\">");
					out.print("<div class=\"drag_g gridScroller_v\" id=\"formScroller_");
					out.print(currentGridIndex);
					out.print("_0\" style=\"overflow:hidden;\" onmousedown=\"formScrollInit(event, '");
					out.print(currentGridIndex);
					out.print("', '0', 'vert', 'colHeadDiv_");
					out.print(currentGridIndex);
					out.print("', 'table");
					out.print(currentGridIndex);
					out.print("', null)\"><div class='topScrollImg'><div class='bottomScrollImg'><div class='vScrollBarImg'></div></div></div>");
					out.print("</div>");
					out.print("</td>");
					out.print("</tr>");
					out.print("</table>");
					out.print("</td>");
					out.print("</TR>");
				}
				else
					{

					out.print("<TR>");
					if (Grid.anyRowHeadersToDisplay())
						{
						out.print("<td HEIGHT=\"100%\" class=\"topLeft\">");
						out.print("<div id=\"colHeadrowHeadDiv_" + currentGridIndex + "\" class=\"colHeadRowHead\" onclick='selectEntireGrid(" + currentGridIndex + ")'>");
						out.print("<img src=\"" + HspImgs.IMG_SPACER + "\" width=1 border=0 alt=\"\">");
						out.print("</div>");
						out.print(" </td>");
					}
					if (Grid.anyRowHeadersToDisplay())
						{
						out.print("<td id='horzSlider_" + currentGridIndex + "' class='ResizeDiv' title=\"" + HspMsgs.MSG_MAXIMIZE_ROW_HEADERS + "\" rowspan=3 width=3 onDblClick=\"maximizeRowHeaders(" + currentGridIndex + ")\" onMouseDown=\"initDivResize(" + currentGridIndex + ")\">");
						out.print("<img src=\"" + HspImgs.IMG_SPACER + "\" width=2 border=0 alt=\"\">");
						out.print("</td>");
						insertedHorzSlider = true;
					}
					out.print("<td>");

					out.print("<div id=\"colHeadDiv_" + currentGridIndex + "\" class=\"colHead\" >");
					columnTable.setEmitContextHandlers(false);
					out.print(columnTable.emitTABLEOpen(0, 0, 0, null, null, HspMsgs.LABEL_DATA_ENTRY_TABLE));
					out.print("<TR>");
	
				// In the no-header case every data column still gets a blank, resizable header
				// cell, so the column table has an entry for each column.
				for (int col = Grid.DataOrigin_c; col < Grid.DataOrigin_c + displayWidth; col++ )
					{
					out.print(columnTable.emitTH("columnHeader_0", "colHeadClick(" + currentGridIndex + "," + col + ",event)", "", "", true, true, 1));
				}

				out.print("</TR>");

				out.print(columnTable.emitCOLTags());
				out.print(columnTable.emitTABLEClose());

				out.print("</div>");
				out.print("</td>");
				out.print("</TR>");
			}
			out.print("<TR>");

			if (Grid.anyRowHeadersToDisplay())
				{
					// the left table complete with slave DIV row head info
				out.print("<td id=\"leftCell_" + currentGridIndex + "\" valign=top ALIGN=LEFT>");
				out.print("<div id=\"rowHeadDiv_" + currentGridIndex + "\" class=rowHead >");
	

				out.print("<table summary=\"" + HspMsgs.LABEL_DATA_ENTRY_PAGE_ROW_HEADER_TABLE + "\" id=\"rowHeadTable_" + currentGridIndex + "\" border=0 cellpadding=0 cellspacing=0 class=\"outsideLeft\">");

				// Row headers cover the displayed data rows. Within each row, header columns run
				// from 0 up to the data origin column, and only those the grid displays are
				// written.
				for (int row = Grid.DataOrigin_r; row < Grid.DataOrigin_r + displayHeight; row++)
					{
					// Row header rows get ids MR_<grid>_<row>, matching the ids R_<grid>_<row> of
					// the data rows below.
					out.print("<TR id='MR_" + currentGridIndex +  "_" + row + "'>");
					for (int col = 0; col < Grid.DataOrigin_c; col++)
						{
						if (Grid.displayCol(col))
							{
							out.print("<TH class=\"rowHeader_0\" style=\"text-align:left\" id='M_" + currentGridIndex + "_" + row + "x" + col + "' ALIGN=LEFT NOWRAP onclick='rowHeadClick(" + currentGridIndex + ", event)'>");
		
							out.print("<DIV id=\"V_" + currentGridIndex + "_" + row + "x" + col + "\" title=\"\">");
							out.print("&nbsp;");
							out.print("</DIV></TH>");
		
							// Each attribute column gets a fixed run of fifteen &nbsp; as its
							// placeholder width.
							for (int attrib = 0; attrib < rowAttributeDisplay[col]; attrib++)
							{
								out.print("<TH class=\"rowHeader_0\" style=\"text-align:left\" id='MCA_" + currentGridIndex + "_" + row + "x" + col + "x" + attrib  + "' ALIGN=LEFT NOWRAP><DIV>");
								out.print("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
								out.print("</DIV></TH>");
							}
							if (showDescriptions)
								{
								// The description field is an input limited to 1500 characters,
								// with its size taken from the grid. Focus, blur and change call
								// EAD, LAD and ChangeADesc, and the display text sits in
								// ADD_<grid>_<row>.
								out.print("<TH id=\"ADC_" + currentGridIndex + "_" + row + "\" class=\"adesc\" ALIGN=LEFT NOWRAP>");
								out.print("<DIV>");
								out.print("<INPUT class=\"adesc\" style=\"display:'none'\"");
								out.print(" id=\"adf_" + currentGridIndex + "_" + row + "\" NAME=\"AD_" + currentGridIndex + "_" + row + "\" TYPE=TEXT MAXLENGTH=" + 1500 + " VALUE='' SIZE=\"");
								out.print(Grid.getADescLength());
								out.print("\" onFocus=\"EAD(" + currentGridIndex + ")\" onBlur=\"LAD(" + currentGridIndex + ")\"");
								out.print(" onChange=\"return(ChangeADesc(" + currentGridIndex + "," + row + "))\"");
								out.print(">");
								out.print("<DIV class=\"ADD\" id='ADD_" + currentGridIndex +  "_" + row + "'>&nbsp;</div>");
								out.print("<input type=hidden id=\"ADID_" + currentGridIndex +  "_" + row + "\" value=\"\">");
								out.print("</DIV></TH>");
							}
							}
						}

					out.print("</TR>");
					}
					out.print("</table>");
					out.print("</div>");
					out.print("</td>");
					// When no slider was placed alongside the column headers, it goes here,
					// spanning two rows.
					if (! insertedHorzSlider)
					{
						out.print("<td id='horzSlider_" + currentGridIndex + "' class='ResizeDiv' title=\"" + HspMsgs.MSG_MAXIMIZE_ROW_HEADERS + "\" rowspan=2 width=3 onDblClick=\"maximizeRowHeaders(" + currentGridIndex + ")\" onMouseDown=\"initDivResize(" + currentGridIndex + ")\">");
						out.print("<img src=\"" + HspImgs.IMG_SPACER + "\" width=2 border=0 alt=\"\">");
						out.print("</td>");
						insertedHorzSlider = true;
					}
				}
	
	
				/*****Data table goes here*************************/
	
				int nBrowserType = HspPlanning.getBrowserType();
				// Handlers on the data table send paste, copy, cut, drag and double click to
				// client functions, passing this grid index where the function takes one.
				String dataGridEventHandlers = "onResize=\"startResize(100)\" onDrop=\"doDrop()\"  onPaste=\"doPaste(" + currentGridIndex + ",window.clipboardData,false);\" onBeforeCopy=\"try{window.event.cancelBubble=true}catch(e){};\" onCopy=\"doCopy(window.clipboardData)\" onCut=\"return preCut(" + currentGridIndex + ");\" onMouseMove=\"doDrag(event)\" onMouseDown=\"startDrag(event)\" onDblClick=\"cellDoubleClicked(" + currentGridIndex + ", event)\"";
				// browser type 5 uses the NS style variants
				out.print("<td VALIGN=TOP ALIGN=LEFT><div id=\"dataDiv_" + currentGridIndex + "\" class=\"dataStyle" + (nBrowserType == 5 ? "NS" : "") + "\" >" + 
							columnTable.emitSlaveTABLEOpen(0, 0, 0, "datagrid" + (nBrowserType == 5 ? "NS" : ""), dataGridEventHandlers, HspMsgs.LABEL_DATA_ENTRY_PAGE_COLUMN_HEADER_INNER_TABLE));
				StringBuffer dataContents = null;
				String cellStyle = null;
				String cellTitle = null;

				for (int row = Grid.DataOrigin_r; row < Grid.DataOrigin_r + displayHeight; row++ )
				{
					out.print("<TR id=\"R_" + currentGridIndex +  "_" + row + "\" class=\"dtClipped\">");
					for (int col = Grid.DataOrigin_c; col < Grid.DataOrigin_c + displayWidth; col++ )
					{
						dataContents = new StringBuffer();
						// Multi-currency grids wrap each value in a two-cell table: V_ holds the
						// value and C_ holds the currency placeholder.
						if (Grid.doesRequireMultiCurrency())
							dataContents.append("<table summary=\"\" class=\"curTable\" border=0 cellpadding=0 cellspacing=0><tr><td valign=\"top\" height=\"100%\" width=\"100%\" class=\"cur" + (nBrowserType == 5 ? "NS" : "") + "\">");
						dataContents.append("<DIV");
						dataContents.append(" id=\"V_" + currentGridIndex +  "_" + row + "x" + col + "\"><nobr>");
						dataContents.append("&nbsp;");
						dataContents.append("</nobr></DIV>");
						if (Grid.doesRequireMultiCurrency())	
							{
							dataContents.append("</td><td valign=\"top\" height=\"100%\" class=\"cur" + (nBrowserType == 5 ? "NS" : "") + "\"><DIV");
						dataContents.append(" id=\"C_" + currentGridIndex +  "_" + row + "x" + col + "\"><nobr>");
						dataContents.append("&nbsp;&nbsp;&nbsp;");
						dataContents.append("</nobr></DIV></td></tr></table>");
						}
						// The slave cell is addressed by its zero-based data column, col minus
						// DataOrigin_c.
						out.print(columnTable.emitSlaveTD(col - Grid.DataOrigin_c, dividerString, null, dataContents.toString()));
					}
					out.print("</TR>");
				}

				out.print(columnTable.emitSlaveCOLTags());
				out.print(columnTable.emitSlaveTABLEClose());
	
				out.print("</div>");
				out.print("</td>");
				out.print("<td>");
				// Vertical data scroll controls (suffix 1) scroll dataDiv_ against sTable<grid>
				// and report through handleVertScroll. The arrow images carry up and down alt
				// text.
				out.print("<table id=\"dataScrollVert_" + currentGridIndex + "\" border=0 cellpadding=0 cellspacing=0 style=\"display:'none'\">");
				out.print("<tr>");
				out.print("<td>");
				out.print("<div id=\"formScrollLeft_");
				out.print(currentGridIndex);
				out.print("_1\" onMouseDown=\"formScrollMouseDown(event, '");
				out.print(currentGridIndex);
				out.print("', '1', 'vert', 'dataDiv_");
				out.print(currentGridIndex);
				out.print("', 'sTable");
				out.print(currentGridIndex);
				out.print("', 'left', handleVertScroll)\" style=\"overflow:hidden;\"><img id=\"formScrollLeftIcon_");
				out.print(currentGridIndex);
				out.print("_1\" src=\"");
				out.print(HspImgs.IMG_ARROW_UP);
				out.print("\" alt=\"");
				out.print(HspMsgs.ALT_SCROLL_UP);
				out.print("\" vspace=0></div>");
				out.print("</td>");
				out.print("</tr>");
				out.print("<tr>");
				out.print("<td>");
				out.print("<div class=\"scrollArea_v\" id=\"formScrollArea_");
				out.print(currentGridIndex);
				out.print("_1\" onClick=\"formScrollDest(event, '");
				out.print(currentGridIndex);
				out.print("', '1', 'vert', 'dataDiv_");
				out.print(currentGridIndex);
				out.print("', 'sTable");
				out.print(currentGridIndex);
				out.print("', handleVertScroll)\" style=\"overflow:hidden;width:15px;\">");
				out.print("<div class=\"drag_g gridScroller_v\" id=\"formScroller_");
				out.print(currentGridIndex);
				out.print("_1\" style=\"overflow:hidden;\" onmousedown=\"formScrollInit(event, '");
				out.print(currentGridIndex);
				out.print("', '1', 'vert', 'dataDiv_");
				out.print(currentGridIndex);
				out.print("', 'sTable");
				out.print(currentGridIndex);
				out.print("', handleVertScroll)\"><div class='topScrollImg'><div class='bottomScrollImg'><div class='vScrollBarImg'></div></div></div></div>");
				out.print("</div>");
				out.print("</td>");
				out.print("</tr>");
				out.print("<tr>");
				out.print("<td>");
				out.print("<div id=\"formScrollRight_");
				out.print(currentGridIndex);
				out.print("_1\" onMouseDown=\"formScrollMouseDown(event, '");
				out.print(currentGridIndex);
				out.print("', '1', 'vert', 'dataDiv_");
				out.print(currentGridIndex);
				out.print("', 'sTable");
				out.print(currentGridIndex);
				out.print("', 'right', handleVertScroll)\" style=\"overflow:hidden;\"><img id=\"formScrollRightIcon_");
				out.print(currentGridIndex);
				out.print("_1\" src=\"");
				out.print(HspImgs.IMG_ARROW_DOWN);
				out.print("\" alt=\"");
				out.print(HspMsgs.ALT_SCROLL_DOWN);
				out.print("\" vspace=0></div>");
				out.print("</td>");
				out.print("</tr>");
				out.print("</table>");
				out.print("</td>");
				out.print("</TR>");
				out.print("<tr>");

				// The horizontal scroller for the row headers (suffix 2) is written only when row
				// headers are displayed.
				if (Grid.anyRowHeadersToDisplay())
				{
					out.print("<td>");
					out.print("<table id=\"headerScrollHorz_" + currentGridIndex + "\" border=0 cellpadding=0 cellspacing=0 style=\"display:'none'\">");
					out.print("<tr>");
					out.print("<td width=6>");
					out.print("<div id=\"formScrollLeft_");
					out.print(currentGridIndex);
					out.print("_2\" onMouseDown=\"formScrollMouseDown(event, '");
					out.print(currentGridIndex);
					out.print("', '2', 'horz', 'rowHeadDiv_");
					out.print(currentGridIndex);
					out.print("', 'rowHeadTable_");
					out.print(currentGridIndex);
					out.print("', 'left', null)\" style=\"\"><img id=\"formScrollLeftIcon_");
					out.print(currentGridIndex);
					out.print("_2\" src=\"");
					out.print(HspImgs.IMG_ARROW_LEFT);
					out.print("\" alt=\"");
					out.print(HspMsgs.ALT_SCROLL_LEFT);
					out.print("\" vspace=0></div>");
					out.print("</td>");
					out.print("<td style='width:100%'>");
					out.print("<div class=\"scrollArea_h\" id=\"formScrollArea_");
					out.print(currentGridIndex);
					out.print("_2\" onClick=\"formScrollDest(event, '");
					out.print(currentGridIndex);
					out.print("', '2', 'horz', 'rowHeadDiv_");
					out.print(currentGridIndex);
					out.print("', 'rowHeadTable_");
					out.print(currentGridIndex);
					out.print("', null)\" style=\"overflow:hidden;height:15px;\">");
					out.print("<div class=\"drag_g gridScroller\" id=\"formScroller_");
					out.print(currentGridIndex);
					out.print("_2\" style=\"overflow:hidden;\" onmousedown=\"formScrollInit(event, '");
					out.print(currentGridIndex);
					out.print("', '2', 'horz', 'rowHeadDiv_");
					out.print(currentGridIndex);
					out.print("', 'rowHeadTable_");
					out.print(currentGridIndex);
					out.print("', null)\"><div class='leftScrollImg'><div class='rightScrollImg'><div class='hScrollBarImg'></div></div></div></div>");
					out.print("</div>");
					out.print("</td>");
					out.print("<td width=6>");
					out.print("<div id=\"formScrollRight_");
					out.print(currentGridIndex);
					out.print("_2\" onMouseDown=\"formScrollMouseDown(event, '");
					out.print(currentGridIndex);
					out.print("', '2', 'horz', 'rowHeadDiv_");
					out.print(currentGridIndex);
					out.print("', 'rowHeadTable_");
					out.print(currentGridIndex);
					out.print("', 'right', null)\" style=\"\"><img id=\"formScrollRightIcon_");
					out.print(currentGridIndex);
					out.print("_2\" src=\"");
					out.print(HspImgs.IMG_ARROW_RIGHT);
					out.print("\" alt=\"");
					out.print(HspMsgs.ALT_SCROLL_RIGHT);
					out.print("\" vspace=0></div>");
					out.print("</td>");
					out.print("</tr>");
					out.print("</table>");
					out.print("</td>");
				}

				out.print("<td>");
				// The horizontal data scroller (suffix 3) reports through handleHorzScroll.
				out.print("<table id=\"dataScrollHorz_" + currentGridIndex + "\" border=0 cellpadding=0 cellspacing=0 style=\"display:'none'\">");
				out.print("<tr>");
				out.print("<td width=6>");
				out.print("<div id=\"formScrollLeft_");
				out.print(currentGridIndex);
				out.print("_3\" onMouseDown=\"formScrollMouseDown(event, '");
				out.print(currentGridIndex);
				out.print("', '3', 'horz', 'dataDiv_");
				out.print(currentGridIndex);
				out.print("', 'sTable");
				out.print(currentGridIndex);
				out.print("', 'left', handleHorzScroll)\" style=\"\"><img id=\"formScrollLeftIcon_");
				out.print(currentGridIndex);
				out.print("_3\" src=\"");
				out.print(HspImgs.IMG_ARROW_LEFT);
				out.print("\" alt=\"");
				out.print(HspMsgs.ALT_SCROLL_LEFT);
				out.print("\" vspace=0></div>");
				out.print("</td>");
				out.print("<td style='width:100%'>");
				out.print("<div class=\"scrollArea_h\" id=\"formScrollArea_");
				out.print(currentGridIndex);
				out.print("_3\" onClick=\"formScrollDest(event, '");
				out.print(currentGridIndex);
				out.print("', '3', 'horz', 'dataDiv_");
				out.print(currentGridIndex);
				out.print("', 'sTable");
				out.print(currentGridIndex);
				out.print("', handleHorzScroll)\" style=\"overflow:hidden;height:15px;\">");
				out.print("<div class=\"drag_g gridScroller\" id=\"formScroller_");
				out.print(currentGridIndex);
				out.print("_3\" style=\"overflow:hidden;\" onmousedown=\"formScrollInit(event, '");
				out.print(currentGridIndex);
				out.print("', '3', 'horz', 'dataDiv_");
				out.print(currentGridIndex);
				out.print("', 'sTable");
				out.print(currentGridIndex);
				out.print("', handleHorzScroll)\"><div class='leftScrollImg'><div class='rightScrollImg'><div class='hScrollBarImg'></div></div></div>");
				out.print("</div>");
				out.print("</td>");
				out.print("<td width=6>");
				out.print("<div id=\"formScrollRight_");
				out.print(currentGridIndex);
				out.print("_3\" onMouseDown=\"formScrollMouseDown(event, '");
				out.print(currentGridIndex);
				out.print("', '3', 'horz', 'dataDiv_");
				out.print(currentGridIndex);
				out.print("', 'sTable");
				out.print(currentGridIndex);
				out.print("', 'right', handleHorzScroll)\" style=\"\"><img id=\"formScrollRightIcon_");
				out.print(currentGridIndex);
				out.print("_3\" src=\"");
				out.print(HspImgs.IMG_ARROW_RIGHT);
				out.print("\" alt=\"");
				out.print(HspMsgs.ALT_SCROLL_RIGHT);
				out.print("\" vspace=0></div>");
				out.print("</td>");
				out.print("</tr>");
				out.print("</table>");
				out.print("</td>");

				out.print("<td style=\"background-color:#ece9d8;\"></td>");
				out.print("</tr>");
				out.print("</TABLE>");
				/**************************************************/
	
				out.print("<script language=\"javascript\">");
				// Runs after every cell and control of this grid exists, because it addresses them
				// by id.
				out.print("Sync_data_grid(" + currentGridIndex + ");");
				out.print("</script>");

			if (compositeGrid.getNumberComponentGrids() == 1)
			{
				out.print("</div>");
			}
			}
			// Hidden inputs carry the form name, grid identity and page, each suffixed by the grid
			// index, so they are posted with the enclosing form.
			String sForm = Grid.FormName;
			if( sForm != null)  {out.print("<INPUT TYPE=HIDDEN NAME=\"Form_" + currentGridIndex + "\" VALUE=\"" + HspUtils.createHTMLFormValueString(sForm) + "\">");}
			if ( Grid != null)
			{
				out.print("<INPUT TYPE=HIDDEN NAME=\"GI_" + currentGridIndex + "\" VALUE=\"" +HspUtils.createHTMLFormValueString( Grid.getIdentity()) + "\">");
			}
	
			if ( sPage != null)  {out.print("<INPUT TYPE=HIDDEN NAME=\"Page_" + currentGridIndex + "\" VALUE=\"" + HspUtils.createHTMLFormValueString(sPage) + "\">");}
			if ( Grid != null) 
			{
				// Per-row state fields start as "empty" for every grid row, header rows included
				// (0 to nRows-1). Curr_ appears only for multi-currency grids.
				for (int i=0; i<Grid.nRows; i++)  
				{  
					out.print("<INPUT TYPE=HIDDEN NAME=\"Full_" + currentGridIndex + "_" + i + "\" VALUE=\"empty\">"); 
					if(Grid.doesRequireMultiCurrency())  
					{ 
						out.print("<INPUT TYPE=HIDDEN NAME=\"Curr_" +currentGridIndex + "_" +  i + "\" VALUE=\"empty\">");  
					}
	
					out.print("<INPUT TYPE=HIDDEN NAME=\"Locked_" + currentGridIndex + "_" + i + "\" VALUE=\"empty\">");  
				}
			    if (showDescriptions)
			    {
				    // Descriptions start at the data origin row. The stored text goes into a
				    // single-quoted VALUE, which is why single quotes are handled.
				    for (int i=Grid.DataOrigin_r; i<Grid.nRows; i++)
				    {
					    HspAccountDesc ad = Grid.accountDescriptions[i];
					    if( ad != null)
					    {
							out.print("<INPUT id=\"ads_" + currentGridIndex + "_" + i + "\" + TYPE=HIDDEN NAME=\"AD_" + currentGridIndex + "_" + i + "\" VALUE='" + (ad.contents == null ? "" : HspCSM.handleSingleQuotes(ad.contents)) + "'>");
					    }
				    }
			    }
			}
	
			String initialRowHeaderWidth = null;
	
			// Client state fields start with description mode "view", an empty row header width,
			// scroll offsets of 0, and selected row and column of -1. NumRows_ and NumCols_ hold
			// the full grid size.
			out.print("<input type=\"hidden\" name=\"ADescState_" + currentGridIndex + "\" value=\"view\">");
			out.print("<input type=\"hidden\" name=\"RHW_" + currentGridIndex + "\" value=\"" + (initialRowHeaderWidth == null ? "" : initialRowHeaderWidth) + "\">");
			out.print("<input type=\"hidden\" name=\"SX_" + currentGridIndex + "\" value=\"0\">");
			out.print("<input type=\"hidden\" name=\"SY_" + currentGridIndex + "\" value=\"0\">");
			out.print("<input type=\"hidden\" name=\"SR_" + currentGridIndex + "\" value=\"-1\">");
			out.print("<input type=\"hidden\" name=\"SC_" + currentGridIndex + "\" value=\"-1\">");
			out.print("<input type=\"hidden\" name=\"NumRows_" + currentGridIndex + "\" value=\"" + ( Grid != null ? Grid.nRows : 0) + "\">");
			out.print("<input type=\"hidden\" name=\"NumCols_" + currentGridIndex + "\" value=\"" + ( Grid != null ? Grid.nCols : 0) + "\">");
	
			// hidden SRC and relationship fields for each dimension of this form
			if (Grid != null)
			{

				// Each represented dimension that exists gets empty SRC_ and REL_ fields, keyed by
				// grid index and dimension id.
				Vector formDims = Grid.getRepresentedDimensions();
				for (int d=0; d<formDims.size(); d++)
				{
					Integer dimID = (Integer) formDims.elementAt(d);
					HspDimension dimObj = HspPlanning.getDimension(dimID.intValue());
					if( dimObj != null) // only for dimensions that exist
					{
						out.print("<INPUT id=\"SRC_" + currentGridIndex + "_" +dimObj.getDimId() + "\" TYPE=HIDDEN NAME=\"SRC_" + currentGridIndex + "_" + dimObj.getDimId() + "\" VALUE=''>");
						
						out.print("<INPUT id=\"REL_" + currentGridIndex + "_" + dimObj.getDimId() + "\" TYPE=HIDDEN NAME=\"REL_" + currentGridIndex + "_" +dimObj.getDimId() + "\" VALUE=''>");
					}
				}
			}
			// Stores the counter as advanced by every tab stop in this form.
			setTabIndex(tabIndex, hashTab);
		}
	}	

	/**
	 * Renders a leaf pane as a tab strip, with one tab and one body per component form. The strip
	 * has scroll buttons, then for each form an unselected tab that calls openFormTab and a
	 * selected variant with suffix _sel; client script decides which one is shown. Bodies start
	 * hidden, and each holds the form written by emitForm. Tab stops go to the two scroll buttons
	 * first, then two per form tab, then the form contents in order.
	 */
	private void emitTabs(HspCompositeFormPane pane, JspWriter out, HashMap hashTab)
			throws IOException
	{
		int tabIndex = getTabIndex(hashTab);

		int paneId = pane.getPaneId();
		ArrayList<HspCompositeBlock> paneFormsList = pane.getComponentForms();

		int currentGridIndex = 0;

		out.print("<DIV id=\"tabbedPane_" + paneId + "\" style=\"padding:2;width:100%;height:100%;overflow-y:hidden;overflow-x:hidden;\">");
		out.print("<div id=\"outerFormTabDiv_");
		out.print(paneId);
		out.print("\" style=\"width:100%;height:100%;overflow:hidden;border:solid thin;border-width:0 0 1 0;border-color:gray\">");
		out.print("<div id=\"formTabTabDiv_");
		out.print(paneId);
		out.print("\" class=\"tabs\" style=\"position:relative;left:0;top:0;width:100%;\">");

		// The right scroll button floats right and is written before the left one, so it takes the
		// first tab stop.
		out.print("<div id=\"formTabScrollRight_");
		out.print(paneId);
		out.print("\" style=\"position:relative;float:right;\">");
		out.print("<TABLE align=\"left\" BORDER=\"0\" CELLSPACING=\"0\" CELLPADDING=\"0\">");
		out.print("<TR>");
		out.print("<TD CLASS=\"unselLeft\">");
		out.print("<IMG class=\"unselLeft\" SRC=\"Images/spacer.gif\" BORDER=0 alt=\"\">");
		out.print("</TD>");
		out.print("<TD CLASS=\"unselCenter\" nowrap accesskey=\"\" onclick=\"formTabScrollRight(");
		out.print(paneId);
		out.print(");return(false);\">");
		out.print("<a href=\"javascript:void(0)\" title=\"");
		out.print(HspMsgs.TOOLTIP_SCROLL_TAB_RIGHT);
		out.print("\" accesskey=\"\" tabindex=\"" + (tabIndex++) + "\">&gt;</a>");
		out.print("</TD>");
		out.print("<TD CLASS=\"unselRight\"><IMG class=\"unselRight\" SRC=\"Images/spacer.gif\" BORDER=0 alt=\"\"></TD>");
		out.print("</TR>");
		out.print("<TR>");
		out.print("<TD CLASS=\"unselLeftBottom\"><IMG class=\"unselLeftBottom\" SRC=\"Images/spacer.gif\" BORDER=0 alt=\"\"></TD>");
		out.print("<TD CLASS=\"unselCenterBottom\" nowrap><IMG class=\"unselCenterBottom\" SRC=\"Images/spacer.gif\" BORDER=0 alt=\"\"></TD>");
		out.print("<TD CLASS=\"unselRightBottom\"><IMG class=\"unselRightBottom\" SRC=\"Images/spacer.gif\" BORDER=0 alt=\"\"></TD>");
		out.print("</TR>");
		out.print("</TABLE>");
		out.print("</div>");

		out.print("<div id=\"formTabScrollLeft_");
		out.print(paneId);
		out.print("\" style=\"position:relative;float:left;\">");
		out.print("<TABLE align=\"left\" BORDER=\"0\" CELLSPACING=\"0\" CELLPADDING=\"0\">");
		out.print("<TR>");
		out.print("<TD CLASS=\"unselLeft\">");
		out.print("<IMG class=\"unselLeft\" SRC=\"Images/spacer.gif\" BORDER=0 alt=\"\">");
		out.print("</TD>");
		out.print("<TD CLASS=\"unselCenter\" nowrap accesskey=\"\" onclick=\"formTabScrollLeft(");
		out.print(paneId);
		out.print(");return(false);\">");
		out.print("<a href=\"javascript:void(0)\" title=\"");
		out.print(HspMsgs.TOOLTIP_SCROLL_TAB_LEFT);
		out.print("\" accesskey=\"\" tabindex=\"" + (tabIndex++) + "\">&lt;</a>");
		out.print("</TD>");
		out.print("<TD CLASS=\"unselRight\"><IMG class=\"unselRight\" SRC=\"Images/spacer.gif\" BORDER=0 alt=\"\"></TD>");
		out.print("</TR>");
		out.print("<TR>");
		out.print("<TD CLASS=\"unselLeftBottom\"><IMG class=\"unselLeftBottom\" SRC=\"Images/spacer.gif\" BORDER=0 alt=\"\"></TD>");
		out.print("<TD CLASS=\"unselCenterBottom\" nowrap><IMG class=\"unselCenterBottom\" SRC=\"Images/spacer.gif\" BORDER=0 alt=\"\"></TD>");
		out.print("<TD CLASS=\"unselRightBottom\"><IMG class=\"unselRightBottom\" SRC=\"Images/spacer.gif\" BORDER=0 alt=\"\"></TD>");
		out.print("</TR>");
		out.print("</TABLE>");
		out.print("</div>");

		out.print("<div id=\"innerFormTabDiv_");
		out.print(paneId);
		// The tabs sit in a 100px clipping DIV; the scroll buttons call formTabScrollRight and
		// formTabScrollLeft to move through them.
		out.print("\" style=\"float:left;width:100px;overflow:hidden\">");
		out.print("<table cellpadding=0 cellspacing=0 border=0>");
		out.print("<tr>");
		if (paneFormsList != null && paneFormsList.size() > 0)
		{
			// Stores the count reached after the scroll buttons, before the tab labels are
			// numbered.
			setTabIndex(tabIndex, hashTab);
			for (int i=0; i< paneFormsList.size(); i++)
			{
				HspCompositeBlock paneForm = paneFormsList.get(i);

				if (paneForm != null)
				{
					// The label comes from the block, else from the form's name, else it is empty;
					// it is then resolved as a message resource.
					String resourceLabel = paneForm.getResourceLabel();
					if (resourceLabel == null)
					{
						resourceLabel = HspPlanning.getFormName(paneForm.getResourceId());
						if (resourceLabel == null)
						{
							resourceLabel = "";
						}
					}
					resourceLabel = HspMsgs.getHTMLResource(resourceLabel);

					// The tooltip keeps the full label, while the visible text is cut to 57
					// characters plus "..." when it is over 60. For example, a 75-character label
					// shows as 60 characters. Cutting happens before escaping, so no entity is
					// split.
					String tooltipLabel = HspCSM.getHTMLString(resourceLabel);
					if (resourceLabel.length() > 60)
					{
						resourceLabel = resourceLabel.substring(0, 57) + "...";
					}
					resourceLabel = HspCSM.getHTMLString(resourceLabel);

					out.print("<td id=\"formTab_");
					out.print(paneId);
					out.print("_");
					out.print(paneForm.getResourceId());
					out.print("\">");

					out.print("<TABLE align=\"left\" BORDER=\"0\" CELLSPACING=\"0\" CELLPADDING=\"0\">");
					out.print("<TR>");
					out.print("<TD CLASS=\"unselLeft\">");
					out.print("<IMG class=\"unselLeft\" SRC=\"Images/spacer.gif\" BORDER=0 alt=\"\">");
					out.print("</TD>");
					// A click calls allowExit and FocusToMCA, then openFormTab with the grid
					// index, pane id and resource id.
					out.print("<TD CLASS=\"unselCenter\" nowrap accesskey=\"\" onclick=\"allowExit();FocusToMCA();openFormTab(");
					currentGridIndex = compositeGrid.getGridIndex(pane.getPaneId(), i);
					out.print(currentGridIndex);
					out.print(",");
					out.print(paneId);
					out.print(",");
					out.print(paneForm.getResourceId());
					out.print(");return(false);\">");
					out.print("<a href=\"javascript:void(0)\" title=\"");
					out.print(tooltipLabel);
					out.print("\" accesskey=\"\" tabindex=\"" + (tabIndex++) + "\">");
					out.print(resourceLabel);
					out.print("</a>");
					out.print("</TD>");
					out.print("<TD CLASS=\"unselRight\"><IMG class=\"unselRight\" SRC=\"Images/spacer.gif\" BORDER=0 alt=\"\"></TD>");
					out.print("</TR>");
					out.print("<TR>");
					out.print("<TD CLASS=\"unselLeftBottom\"><IMG class=\"unselLeftBottom\" SRC=\"Images/spacer.gif\" BORDER=0 alt=\"\"></TD>");
					out.print("<TD CLASS=\"unselCenterBottom\" nowrap><IMG class=\"unselCenterBottom\" SRC=\"Images/spacer.gif\" BORDER=0 alt=\"\"></TD>");
					out.print("<TD CLASS=\"unselRightBottom\"><IMG class=\"unselRightBottom\" SRC=\"Images/spacer.gif\" BORDER=0 alt=\"\"></TD>");
					out.print("</TR>");
					out.print("</TABLE>");

					out.print("</td>");

					

					// The selected variant takes its tab stop on a plain span rather than on a
					// link.
					out.print("<TD id=\"formTab_");
					out.print(paneId);
					out.print("_");
					out.print(paneForm.getResourceId());
					out.print("_sel\">");

					out.print("<TABLE align=\"left\" BORDER=\"0\" CELLSPACING=\"0\" CELLPADDING=\"0\">");
					out.print("<TR>");
					out.print("<TD CLASS=\"selLeft\">");
					out.print("<IMG class=\"selLeft\" SRC=\"Images/spacer.gif\" BORDER=0 alt=\"\">");
					out.print("</TD>");
					out.print("<TD CLASS=\"selCenter\" nowrap>");
					out.print("<span tabindex=\"" + (tabIndex++) + "\" title=\"");
					out.print(tooltipLabel);
					out.print("\">");
					out.print(resourceLabel);
					out.print("</span>");
					out.print("</TD>");
					out.print("<TD CLASS=\"selRight\"><IMG class=\"selRight\" SRC=\"Images/spacer.gif\" BORDER=0 alt=\"\"></TD>");
					out.print("</TR><TR>");
					out.print("<TD CLASS=\"selLeftBottom\"><IMG class=\"selLeftBottom\" SRC=\"Images/spacer.gif\" BORDER=0 alt=\"\"></TD>");
					out.print("<TD CLASS=\"selCenterBottom\" nowrap><IMG class=\"selCenterBottom\" SRC=\"Images/spacer.gif\" BORDER=0 alt=\"\"></TD>");
					out.print("<TD CLASS=\"selRightBottom\"><IMG class=\"selRightBottom\" SRC=\"Images/spacer.gif\" BORDER=0 alt=\"\"></TD>");
					out.print("</TR>");
					out.print("</TABLE>");

					out.print("</TD>");
				}
			}

			setTabIndex(tabIndex, hashTab);
		}

		out.print("<TD id=\"tabFiller_");
		out.print(paneId);
		out.print("\" class=\"tabFiller\" width=\"100%\"><IMG class=\"tabFiller\" SRC=\"Images/spacer.gif\" BORDER=0 alt=\"\"></TD>");

		out.print("</tr>");
		out.print("</table>");
		out.print("</div>");

		out.print("</div>");

		// Bodies use the position i in formTabContent_<pane>_<i>, while tab cells use the resource
		// id.
		if (paneFormsList != null)
		{
			tabIndex = getTabIndex(hashTab);
			for (int i=0; i< paneFormsList.size(); i++)
			{
				HspCompositeBlock paneForm = paneFormsList.get(i);

				if (paneForm != null)
				{
					currentGridIndex = compositeGrid.getGridIndex(pane.getPaneId(), i);
					out.print("<div id=\"formTabContent_");
					out.print(paneId);
					out.print("_");
					out.print(i);
					out.print("\" class=\"tabBody\" style=\"position:relative;left:0;top:0;height:100%;width:100%;");
					// Each body starts hidden; its display is changed on the client side.
					out.print(";display:'none'");
					out.print("\">");
					out.print("<DIV id=\"innerFormDiv_" + currentGridIndex + "\" name=\"innerFormDiv_" + currentGridIndex + "\" style=\"margin:5;position:absolute;width:100%;height:100%;overflow-x:hidden;overflow-y:hidden;overflow:hidden\">");
					// The counter is stored before each form so emitForm continues from it, and
					// read back afterwards so the next body follows on.
					setTabIndex(tabIndex, hashTab);

					emitForm(pane, i, out, hashTab);

					tabIndex = getTabIndex(hashTab);
					setTabIndex(tabIndex, hashTab);

					out.print("</div>");
					out.print("</div>");
				}
			}
		}

		// Final store of the counter after all bodies.
		setTabIndex(tabIndex, hashTab);

		out.print("</div>");
		out.print("</DIV>");
	}

	/**
	 * Reads the shared counter from the map's "tabIndex" entry through toString, so an Integer or
	 * a numeric String both work, while a non-numeric value throws NumberFormatException. A
	 * missing entry gives -1.
	 */
	public int getTabIndex(HashMap hashTab)
	{
		int tabIndex = -1;

		Object tabIndexValue = hashTab.get("tabIndex");

		if (tabIndexValue != null)
			tabIndex = Integer.parseInt(tabIndexValue.toString());

		return tabIndex;
	}

	/**
	 * Stores the counter as a String, and never stores -1. For example, with no entry, a method
	 * that numbers one element gives it tab index -1, advances to 0 and stores "0".
	 */
	public void setTabIndex(int tabIndex, HashMap hashTab)
	{
		if (tabIndex != -1)
			hashTab.put("tabIndex", tabIndex+"");
	}

	/**
	 * Escapes a value for a quoted JavaScript string. Backslash and both quote characters get a
	 * backslash, CR and LF become \r and \n, and angle brackets become \x3c and \x3e, so no
	 * literal < or > reaches the output. Null gives an empty string. For example, Q1's becomes
	 * Q1\'s.
	 */
	private static String escapeJsString(String s)
	{
		if (s == null)
			return "";
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char ch = s.charAt(i);
			switch (ch)
			{
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\x3c"); break;
				case '>': sb.append("\\x3e"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}

	private static String Pre = "<table width=100% height=100% border=0 cellpadding=0 cellspacing=0 summary=\"\"><tr><td id=\"layoutCell_";
	private static String Pre2 = "_";
	private static String Pre3 = "\" valign=top>";
	private static String H_Mid = "</td></tr><tr><td>";
	private static String V_Mid = "</td><td>";
	private static String Post = "</td></tr></table>";
}
