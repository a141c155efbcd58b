/*
 * Writes the planning bean's announcements as XML. writeArtifact emits one announcements element
 * and fills it by fetching the full announcement list and writing each non-null entry as a child
 * element with its subject, start date, end date and content.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAnnouncement;

import java.io.PrintWriter;
import java.util.List;

/**
 * Announcement Writer to write out xml
 */
public class HspXMLAnnouncementsWriter extends HspLCMXMLWriter
{
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	public HspXMLAnnouncementsWriter(HyperionPlanningBean planning, PrintWriter out, boolean closeWriterAfterWrite)
	{
		super(planning, out, closeWriterAfterWrite);
	}
	
	@Override
	protected void writeArtifact(Object obj) throws Exception
	{
		addAnnouncements();
		
	}
	
	private void addAnnouncements() throws Exception
	{
		List<HspAnnouncement> announcements = planning.getAllAnnouncements();
		openXMLelement(out, "announcements");
		// A null or empty list still produces an empty announcements element, because the open and
		// close calls sit outside this check.
		if (announcements != null && !announcements.isEmpty())
		{
			for (HspAnnouncement announcement : announcements)
			{
				addAnnouncement(announcement);
			}
		}
		closeXMLelement(out,"announcements");
	}

	private void addAnnouncement(HspAnnouncement announcement) throws Exception 
	{
		if(announcement != null)
		{
			openXMLelement(out, "announcement");
			addXMLelement(out, "subject", HspUtils.nullToEmpty(announcement.getSubject()));
			// A missing date is written as an empty element rather than left out, so every written
			// announcement has the same four children.
			addXMLelement(out, "startDate", announcement.getStartDate()!=null?announcement.getStartDate().toString():"");
			addXMLelement(out, "endDate", announcement.getExpireDate()!=null?announcement.getExpireDate().toString():"");
			// The content comes from a separate lookup by announcement id, made once for each
			// announcement.
			addXMLelement(out, "content", HspUtils.nullToEmpty(planning.getAnnouncementContent(announcement.getAnnouncementId())),true);
			closeXMLelement(out, "announcement");
		}
	}
}
