/*
 * Builds the HTML for a job console page. The constructor turns the caller's inputs (dates, name,
 * user, type, status, page number) into fields and parses the two date strings into a
 * day-inclusive timestamp range. It then counts the matching jobs at once to fix totalPages.
 * Filtering runs the planning bean's job-status Vector through small Filter classes joined in an
 * AndFilter and stores the result in allJobs, which getJobConsolePageList cuts into one page and
 * displayJobConsoleDetails renders as a sortable table. Ruleset jobs are drawn as nested trees by
 * two recursive builders whose element ids are paired, so one expander opens the name and status
 * columns together.
 */
package com.brinera.planning.sql;

import com.brinera.planning.AndFilter;
import com.brinera.planning.Filter;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.utils.HspCellValueConverter;
import com.brinera.planning.utils.HspJobStatusParentJobIdFilter;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Each instance serves one render: construction already filters the jobs and fills allJobs and
 * totalPages, so the display methods read that state rather than build it again.
 */
public class HspJobConsoleDisplayer {
	
	/**
	 * Planning bean that supplies every job status, user lookup, preference, message bundle and
	 * display timestamp format used here.
	 */
	private HyperionPlanningBean HspPlanning ;
	
	private String queryString ;
	
	/**
	 * Localized labels for headers, statuses and job types, taken from the bean once at
	 * construction.
	 */
	private HspBaseMsgs baseMessages;
	
	private HspImages HspImgs = null;
	
	/**
	 * Picks the single criterion getAllJobConsoleStatus applies; a value equal to none of the
	 * FILTER_JOB_BY constants, such as the default -1, adds no criterion filter there.
	 */
	private int filterCriteriaType      = -1;
	
	/**
	 * Run-status code to match; the combined filter uses it only when positive, while the
	 * single-criterion path passes it on as given.
	 */
	private int jobStatusCriteria         = -1;
	
	/**
	 * Inclusive lower bound parsed from the start-date text; stays null when the text is null,
	 * unparsable or rejected, which means no lower bound.
	 */
	private Timestamp startTimeStampValue ;
	
	/**
	 * Inclusive upper bound, moved to 23:59:59 of the parsed day so jobs on that day still match;
	 * null means no upper bound.
	 */
	private Timestamp endTimeStampValue   ;
	
	private String jobName            ;	
	
	private String userName           ;
	
	/**
	 * Job type code; the combined filter ignores values of zero or less, so the default -1 means
	 * any type.
	 */
	private int jobType               = -1 ;
	
	/**
	 * Job id whose row checkbox is rendered already checked in the table.
	 */
	private int selectedJobId         = -1;
	
	/**
	 * Rows per page used when the bean returns no preferences; static, so every instance shares
	 * it.
	 */
	private static int pageSize       = 15;

	/**
	 * One-based page to render; 0 is treated as the first page, and values below 0 or above
	 * totalPages give an empty page.
	 */
	private int currentPageNumber     = 1;
	
	/**
	 * Page count fixed at the end of construction; refiltering allJobs later through
	 * getAllJobConsoleStatusByFilterCriteria does not change it.
	 */
	private  int totalPages           = 0 ;
	
	private String STATUS_ERROR       = "<IMG SRC=\"Images/failed.gif\" alt=\"Error\" width=\"16\" height=\"16\" border=\"0\">";
	
	private String STATUS_PROCESSING  = "<IMG SRC=\"Images/yellow.gif\" alt=\"Processing\" width=\"16\" height=\"16\" border=\"0\">" ;
	
	private String STATUS_COMPLETED   = "<IMG SRC=\"Images/run_time_prompt.gif\" alt=\"Completed\" width=\"16\" height=\"16\" border=\"0\">" ;
	
	/**
	 * Filtered job list shared between the filter methods, which replace it, and
	 * displayJobConsoleDetails, which pages and renders it; the constructor fills it through
	 * getNumPages.
	 */
	private List allJobs = null;
	
	/**
	 * Passes a null locale, which the full constructor replaces with Locale.US.
	 */
	public HspJobConsoleDisplayer(String qs, int filterCriteriaType, String iStartTimeStamp, String iEndTimeStamp, HyperionPlanningBean planningBeanIn, 
			                      int iCurrentPageNumber, int selectedJobId,int iSelectedStatusCriteria,String  jobName,int iJobType,String iUserName) {
		this(qs,filterCriteriaType,iStartTimeStamp,iEndTimeStamp,planningBeanIn, iCurrentPageNumber, selectedJobId,iSelectedStatusCriteria,jobName,iJobType,iUserName,null);
	}
	
	/**
	 * Parses the date texts with the locale's SHORT date format or the user's own pattern, stores
	 * the other criteria, then counts matches to set totalPages.
	 */
	public HspJobConsoleDisplayer(String qs, int filterCriteriaType, String iStartTimeStamp, String iEndTimeStamp, HyperionPlanningBean planningBeanIn, 
			                      int iCurrentPageNumber, int selectedJobId,int iSelectedStatusCriteria,String  iJobName,int iJobType,String iUserName, Locale currentLocale) {

        // Must be assigned before getHspMsgs and getHspImgs run, since both read through this
        // field.
        HspPlanning = planningBeanIn ; 
		queryString = qs ; 
		baseMessages = getHspMsgs () ; 
		HspImgs = getHspImgs() ; 
		currentPageNumber = iCurrentPageNumber;
		this.filterCriteriaType = filterCriteriaType;
		

		// load current locale
		if (currentLocale == null) {
			// Without a locale, dates are read in the US short date style unless the user's
			// pattern below replaces it.
			currentLocale = Locale.US;
		}
		// SimpleDateFormat for parsing Date's according to current locale
		SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat
				.getDateInstance(DateFormat.SHORT, currentLocale);
		
		// Get the user's current date format preference. Apply it to the
		// DateFormat if it is not the default "AutoDetect".
		String userPrefsFormatString = HspPlanning.getDateFormat();
		// AutoDetect is the preference value that keeps the locale pattern; any other non-null
		// string is applied as a SimpleDateFormat pattern, and an invalid one makes applyPattern
		// throw IllegalArgumentException, which is outside the try blocks below.
		if (userPrefsFormatString != null 
				&& (!userPrefsFormatString.equals("AutoDetect"))) {
			dateFormat.applyPattern(userPrefsFormatString);
		}
		
  // Any exception while parsing is swallowed and leaves the start bound null, so an unreadable
  // date removes the lower bound instead of failing the request.
  try {
		if (iStartTimeStamp != null ) {
			Date date = HspCellValueConverter.createDateFromString(
					iStartTimeStamp.trim(), dateFormat);
			// A null result from the converter is treated the same way as a failure: no bound.
			if (date != null) {
				startTimeStampValue = new Timestamp(date.getTime());
			}
		}
  } catch(Exception e) {}
	 // Same handling as the start date: the end bound stays null on any failure or null parse
	 // result.
	 try{
		if (iEndTimeStamp != null ) {
			Date date = HspCellValueConverter.createDateFromString(iEndTimeStamp.trim(), 
					dateFormat);
			if (date != null) {
				// The endTimeStamp can be thought of as "end of the day" on
				// the string date we receive from the text field prompt.
		    	// An example: receiving "01-01-2006" means that I really
		    	// want timestamp "01-01-2006 23:59:59".
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				// Calendar adds each field in turn, so a date parsed as midnight becomes 23:00,
				// then 23:59, then 23:59:59 of the same day; a parsed time other than midnight is
				// shifted by the same amount.
				calendar.add(Calendar.HOUR,23);
				calendar.add(Calendar.MINUTE,59);
				calendar.add(Calendar.SECOND,59);
				Date d1 = calendar.getTime();
				
				endTimeStampValue = new Timestamp(d1.getTime());
			}
		}
  } catch(Exception e) {}
		// The criteria stored here must be set before totalPages is computed, because counting
		// runs filters that read jobStatusCriteria, jobName, userName and jobType.
		this.selectedJobId = selectedJobId;
		jobStatusCriteria = iSelectedStatusCriteria;
		this.jobName  = iJobName;
		this.userName = iUserName;
		this.jobType = iJobType;
		// Counts through countVisibleRows and getAllJobConsoleStatus, which as a side effect fills
		// allJobs with that method's single-criterion result.
		totalPages = getNumPages();
}

	/**
	 * Reads the message bundle from the bean on each call; the constructor keeps the result in
	 * baseMessages.
	 */
	public HspBaseMsgs getHspMsgs () {
		 HspBaseMsgs hspMsgs = HspPlanning.getHspMsgs();
		 return hspMsgs ;
		 
	}
	
	/**
	 * Reads the image set from the bean on each call; the constructor keeps the result in HspImgs.
	 */
	public HspImages getHspImgs() {
		 HspImages hspImgs = HspPlanning.getHspImgs();
		 return hspImgs;
	}

	/**
	 * Returns the bean's preferences or its defaults; getPrefPageSize still guards against a null
	 * return.
	 */
	protected HspPrefs getUserPrefs() {
	    return HspPlanning.getPreferencesOrDefault() ;
	  }
	
	/** Get the user's preferred page size */
	  public int getPrefPageSize() {
	    // Asked again on each call rather than cached; the static pageSize is used only when no
	    // prefs object comes back.
	    HspPrefs prefs = getUserPrefs();
	    if (prefs != null) {
	      return prefs.getPageSize();
	    }
	    // use default if prefs are not found
	    return pageSize;
	  }
	  
	    /**
	     * Walks the non-RTP children of thisJob depth first, removing each from allJobStatus, then
	     * removes thisJob itself when its parent id is not -1, so a top-level job stays while all
	     * its descendants go. The same Vector is changed and returned. Example: parent A with
	     * parent id -1, child B and grandchild C: B and C are removed and A stays.
	     */
	    private Vector getAllChildrenJobs(HspJobStatus thisJob,Vector allJobStatus) {
		   if (thisJob != null) {
			      Vector children = getJobStatusChildren(thisJob);
			      if (children!=null) {
				       for (int j=0; j<children.size(); j++) {
					         HspJobStatus child = (HspJobStatus) children.elementAt(j);
					         if (child != null) {
					        	 allJobStatus.remove(child);
					          getAllChildrenJobs(child,allJobStatus);
					         }
				       }
			      }
			      int parentJobId = thisJob.getParentJobId();
			      if(parentJobId!=-1) {
			    	  allJobStatus.remove(thisJob) ;
			      }
		   }

	      return allJobStatus;
  }	
     
	    /**
	     * Keeps jobs owned by the given user id. Every filter class here casts its argument to
	     * HspJobStatus, so any other object raises ClassCastException.
	     */
	    public static class JobStatusUserFilter implements Filter {
	    	
	    	final private int userId ; 
	    	
	    	public JobStatusUserFilter (int iUserId) {
	    		userId           = iUserId ;
	    	}
	    	
			@Override
			public boolean matches(Object object) {
				return ((HspJobStatus)object).getUserId() == userId ; 
			}
	    	
	    } 
	    
	    /**
	     * Keeps jobs whose type code equals the given one.
	     */
	    public static class JobStatusTypeFilter implements Filter {
	    	
	    	final private int type ; 
	    	
	    	public JobStatusTypeFilter (int iType) {
	    		type           = iType ;
	    	}
	    	
			@Override
			public boolean matches(Object object) {
				return ((HspJobStatus)object).getJobType() == type ; 
			}
	    	
	    }
	    
	    /**
	     * Drops jobs of the given type; both filter methods use it to keep RTP jobs off the
	     * console.
	     */
	    public static class JobStatusNotTypeFilter implements Filter {
	    	
	    	final private int type ; 
	    	
	    	public JobStatusNotTypeFilter (int iType) {
	    		type           = iType ;
	    	}
	    	
			@Override
			public boolean matches(Object object) {
				return ((HspJobStatus)object).getJobType() != type ; 
			}
	    	
	    } 
	    
	    /**
	     * Keeps jobs started at or after fromTime; a job with no start time never matches.
	     */
	    public static class JobStatusStartTimeFromFilter implements Filter {
	    	
	    	final private Timestamp fromTime ; 
	    	
	    	public JobStatusStartTimeFromFilter (Timestamp iFromTime) {
	    		fromTime           = iFromTime ;
	    	}
	    	
			@Override
			public boolean matches(Object object) {
				final Timestamp startTime = ((HspJobStatus)object).getStartTime() ; 
				return startTime != null && startTime.compareTo(fromTime) >= 0 ; 
			}
	    	
	    }
	    
	    /**
	     * Keeps jobs started at or before toTime; the bound is inclusive, so a start equal to
	     * toTime matches.
	     */
	    public static class JobStatusStartTimeToFilter implements Filter {
	    	
	    	final private Timestamp toTime ; 
	    	
	    	public JobStatusStartTimeToFilter (Timestamp iToTime) {
	    		toTime           = iToTime ;
	    	}
	    	
			@Override
			public boolean matches(Object object) {
				final Timestamp startTime = ((HspJobStatus)object).getStartTime() ; 
				return startTime != null && startTime.compareTo(toTime) <= 0 ; 
			}
	    	
	    }
	    
	    /**
	     * Keeps jobs that ended at or after fromTime; jobs without an end time are excluded.
	     */
	    public static class JobStatusEndTimeFromFilter implements Filter {
	    	
	    	final private Timestamp fromTime ; 
	    	
	    	public JobStatusEndTimeFromFilter (Timestamp iFromTime) {
	    		fromTime           = iFromTime ;
	    	}
	    	
			@Override
			public boolean matches(Object object) {
				final Timestamp endTime = ((HspJobStatus)object).getEndTime() ; 
				return endTime != null && endTime.compareTo(fromTime) >= 0 ; 
			}
	    	
	    }
	    
	    /**
	     * Keeps jobs that ended at or before toTime; jobs without an end time are excluded.
	     */
	    public static class JobStatusEndTimeToFilter implements Filter {
	    	
	    	final private Timestamp toTime ; 
	    	
	    	public JobStatusEndTimeToFilter (Timestamp iToTime) {
	    		toTime           = iToTime ;
	    	}
	    	
			@Override
			public boolean matches(Object object) {
				final Timestamp endTime = ((HspJobStatus)object).getEndTime() ; 
				return endTime != null && endTime.compareTo(toTime) <= 0 ; 
			}
	    	
	    }
	    
	    /**
	     * Matches on the job name through HspUtils.containsIgnoreCase, passing the filter text
	     * first and the job's name second.
	     */
	    public static class JobStatusJobNameFilter implements Filter {
	    	
	    	final private String jobName ; 
	    	
	    	public JobStatusJobNameFilter (String iJobName) {
	    		jobName           = iJobName ;
	    	}
	    	
			@Override
			public boolean matches(Object object) {
				final String selectedJobName = ((HspJobStatus)object).getJobName() ; 
  			    return HspUtils.containsIgnoreCase(jobName, selectedJobName) ;
			}	    	
	    }
	    
	    /**
	     * Keeps jobs whose run-status code equals the given one.
	     */
	    public static class JobStatusRunStatusFilter implements Filter {
	    	
	    	final private int runStatus ; 
	    	
	    	public JobStatusRunStatusFilter (int iRunStatus) {
	    		runStatus           = iRunStatus ;
	    	}
	    	
			@Override
			public boolean matches(Object object) {
				return ((HspJobStatus)object).getRunStatus() == runStatus ; 
			}
	    	
	    }
	    
	    
	    /**
	     * Builds one filter per supplied criterion and keeps the jobs that pass all of them,
	     * storing the result in allJobs and returning it. Unlike getAllJobConsoleStatus it applies
	     * every criterion at once; totalPages stays as computed at construction.
	     */
	    public List getAllJobConsoleStatusByFilterCriteria () {
			final List<Filter> filters = new ArrayList<Filter>() ;
			final Vector allJobStatus = HspPlanning.getAllJobStatus();
			
			// Any user type other than 0 limits the list to the signed-in user's own jobs; type 0
			// sees every user's jobs.
			if (HspPlanning.getUserType()!= 0) {
				filters.add(new JobStatusUserFilter(HspPlanning.getUserID()));
			}
			
			filters.add(new JobStatusNotTypeFilter(HspConstants.JOB_STATUS_JOB_TYPE_RTP));
			
			// The name is turned into an id through the bean, and that id is compared with each
			// job's user id.
			if (userName != null) {
				filters.add(new JobStatusUserFilter(
						HspPlanning.getUserIdName(userName)));
			}
			
			if (jobType>0) {
				filters.add(new JobStatusTypeFilter(jobType));
			}

			// A start date bounds both timestamps from below and an end date bounds both from
			// above, so with either date set a job needs a start and an end time inside the range,
			// and a job with no end time drops out. Example: range 01-01 to 01-31 keeps a job run
			// 01-05 to 01-06 but not one started 12-31 and ended 01-02.
			if (startTimeStampValue != null) {
				filters.add(new JobStatusStartTimeFromFilter(startTimeStampValue));
			}

			if (startTimeStampValue != null) {
				filters.add(new JobStatusEndTimeFromFilter(startTimeStampValue));
			}
			if (endTimeStampValue != null) {
				filters.add(new JobStatusStartTimeToFilter(endTimeStampValue));
			}
			if (endTimeStampValue != null) {
				filters.add(new JobStatusEndTimeToFilter(endTimeStampValue));
			}
			
			if (jobName!=null) {
				filters.add(new JobStatusJobNameFilter(jobName));
			}
			
			// Status 0 or below means any status.
			if (jobStatusCriteria > 0) {
				filters.add(new JobStatusRunStatusFilter(jobStatusCriteria));
			}
			
			// Added together with the RTP exclusion in every call, so the list here never holds
			// fewer than two filters and the AndFilter branch below is the one taken.
			filters.add(new HspJobStatusParentJobIdFilter(0));
			
			// In the null-filter branch below this copy is copied again; in the other branches it
			// is replaced.
			allJobs = new ArrayList(allJobStatus);
			
			// A single filter is used directly, several are wrapped in one AndFilter in the order
			// they were added, and none means keep everything.
			final Filter filter;
			if (filters.size() == 1) {
				filter = filters.get(0);
			} else if(!filters.isEmpty()) {
				filter = new AndFilter(filters.toArray(new Filter[filters.size()])); 
			} else {
				filter = null; 
			}

			// An empty source gives a fresh empty list; otherwise each job is tested in source
			// order, so the result keeps the bean's ordering.
			if (allJobStatus != null && !allJobStatus.isEmpty()) {
				if(filter == null) {
					allJobs = new ArrayList(allJobs);
				} else {
					allJobs = new ArrayList();
					for (Object o: allJobStatus) {
						if(filter.matches(o)) { 
							allJobs.add(o);
						}
					}
				}
			} else {
				allJobs = new ArrayList(0);
			}
			
			return allJobs ;
	  }	
	    /** 
	     * 
	     * Deprecated implementation of getAllJobConsoleStatus().
	     *   
	     *    */
	    @Deprecated
	    public List getAllJobConsoleStatus() {
			final List<Filter> filters = new ArrayList<Filter>() ;
			final Vector allJobStatus = HspPlanning.getAllJobStatus();
			
			if (HspPlanning.getUserType()!= 0) {
				filters.add(new JobStatusUserFilter(HspPlanning.getUserID()));
			}
			
			filters.add(new JobStatusNotTypeFilter(HspConstants.JOB_STATUS_JOB_TYPE_RTP));
						
			// Unlike the combined method, these criteria are added without null or range checks,
			// so a null userName or jobName goes straight to the lookup or filter.
			if (filterCriteriaType == HspConstants.FILTER_JOB_BY_USER) {
				filters.add(new JobStatusUserFilter(HspPlanning.getUserIdName(userName)));
			} else if (filterCriteriaType == HspConstants.FILTER_JOB_BY_JOB_TYPE) {
				filters.add(new JobStatusTypeFilter(jobType));
		    } else if (filterCriteriaType == HspConstants.FILTER_JOB_BY_START_TIMESTAMP) {
		    	if (startTimeStampValue != null) {
					filters.add(new JobStatusStartTimeFromFilter(startTimeStampValue));
				}
		    	if (endTimeStampValue != null) {
					filters.add(new JobStatusStartTimeToFilter(endTimeStampValue));
				}
		    } else if (filterCriteriaType == HspConstants.FILTER_JOB_BY_END_TIMESTAMP) {
	        if (startTimeStampValue != null) {
					filters.add(new JobStatusEndTimeFromFilter(startTimeStampValue));
				}
		    	if (endTimeStampValue != null) {
					filters.add(new JobStatusEndTimeToFilter(endTimeStampValue));
				}
		    }  else if (filterCriteriaType == HspConstants.FILTER_JOB_BY_JOB_NAME) {
		      filters.add(new JobStatusJobNameFilter(jobName));
	      } else if (filterCriteriaType == HspConstants.FILTER_JOB_BY_STATUS) {
	        filters.add(new JobStatusRunStatusFilter(jobStatusCriteria));
	      }
		    
		    // Same trailing filter as in the combined method, which again keeps at least two
		    // filters in the list.
		    filters.add(new HspJobStatusParentJobIdFilter(0));
			
			allJobs = new ArrayList(allJobStatus);
			
			final Filter filter;
			if (filters.size() == 1) {
				filter = filters.get(0);
			} else if(!filters.isEmpty()) {
				filter = new AndFilter(filters.toArray(new Filter[filters.size()])); 
			} else {
				filter = null; 
			}

			// Same selection as the combined method: keep the source order and start from a fresh
			// list.
			if (allJobStatus != null && !allJobStatus.isEmpty()) {
				if(filter == null) {
					allJobs = new ArrayList(allJobs);
				} else {
					allJobs = new ArrayList();
					for (Object o: allJobStatus) {
						if(filter.matches(o)) { 
							allJobs.add(o);
						}
					}
				}
			} else {
				allJobs = new ArrayList(0);
			}
			
			return allJobs ;
	    }
	    
	    /**
	     * Runs the single-criterion filter rather than the combined one and, as a side effect,
	     * replaces allJobs with its result.
	     */
	    public int countJobConsoleStatus () {
	    	
	    	return getAllJobConsoleStatus().size() ;
	    	
	    }
	    
	    /**
	     * Returns a view of at most one preference-sized page starting at startIndex, which must
	     * not exceed the list size. Example: 31 items, page size 15 and start 30 give subList(30,
	     * 31), one element.
	     */
	    private List iterateFrom (final int startIndex, final List originalList) {
	    	final int totalSize = originalList.size() ; 
	    	
	    	return originalList.subList (startIndex, Math.min(totalSize, startIndex+getPrefPageSize()));
	    	
	    }

		/**
		 * Maps currentPageNumber to a slice of the given list. Pages 1 and 0 start at 0; the page
		 * equal to totalPages starts at (totalPages-1)*size; pages above totalPages or below 0
		 * give an empty list; any other page starts at (page-1)*size. Example with 31 jobs and
		 * size 15: totalPages is 3, page 2 covers indexes 15 to 29, page 3 holds only index 30,
		 * page 4 is empty.
		 */
		public List getJobConsolePageList(List allJobsStatus) {
	    	
	    	// Tested before the totalPages cases, so page 1 is served even when totalPages is 0,
	    	// as an empty slice of an empty list.
	    	if (currentPageNumber == 1) {
	        
				return iterateFrom(0, allJobsStatus) ; 
	    
	    } else if (currentPageNumber == totalPages && totalPages > 0) {
	    
	    	int startIndex = ((totalPages-1)*getPrefPageSize());
	    	
	        return iterateFrom (startIndex, allJobsStatus) ; 
	    
	    } else if (currentPageNumber == 0) {
	        
			return iterateFrom(0, allJobsStatus) ; 
	    
	    } else if (currentPageNumber > totalPages) {
	        
			return new ArrayList (0); 
	    	
	    } else if (currentPageNumber < 0) {
	    
	    	return new ArrayList(0) ;
	        
	    } else {
	    
	    	return iterateFrom((currentPageNumber-1)*getPrefPageSize(), allJobsStatus);
	    
	  }
	    	
	    }
			
	    /**
	     * Rendering entry point; hands the caller's map on unchanged.
	     */
	    public String displayJobConsole(HashMap tDataHolder) {
		    return displayJobConsoleDetails(tDataHolder);
	    }   

        /**
         * Plain label for a run-status code, used as the tooltip text in the ruleset status tree;
         * -1 or an unknown code gives null, and the threshold-exception status has its own label.
         */
        private String getRunStatus(int runStatus) {
	
		       String statusString = null ;
		
		       if (runStatus != -1) {
			
			          if (runStatus == HspConstants.JOB_STATUS_JOB_STATUS_PROCESSING)  {
				
				               statusString = baseMessages.LABEL_STATUS_PROCESSING ;
				 
			          } else if (runStatus == HspConstants.JOB_STATUS_JOB_STATUS_COMPLETED) {
				
				               statusString = baseMessages.LABEL_STATUS_COMPLETED ;
			 	
			          } else if(runStatus == HspConstants.JOB_STATUS_JOB_STATUS_COMPLETED_WITH_THRESHOLD_EXCP) {	
				             
				        	  statusString = baseMessages.LABEL_STATUS_COMPLETED_WITH_THRESHOLD_EXCP;
		    	  
			          } else if (runStatus == HspConstants.JOB_STATUS_JOB_STATUS_ERROR) {
				             
				        	  StringBuffer sb = new StringBuffer() ;
				        	  
				        	  sb.append(baseMessages.LABEL_STATUS_ERROR);
				
				        	  statusString = sb.toString();
			          }	
			
		       }
		       return statusString ; 
	 }	

        /**
         * Status cell for non-ruleset jobs. Processing gets a showDetails link only for
         * copy-reporting-data jobs; completed and completed-with-threshold get one for
         * clear-cell-detail, copy-data, business-rule and copy-reporting-data jobs; error always
         * gets one; other cases give the bare label, and -1 or unknown codes give null.
         */
        private String getRunStatus(int runStatus, int jobId,int jobType, int tabIndex) {
	
               String statusString = null ;
		
		       if (runStatus != -1) {
			
			          if (runStatus == HspConstants.JOB_STATUS_JOB_STATUS_PROCESSING)  {
			        	if (jobType==HspConstants.JOB_STATUS_JOB_TYPE_COPY_REPORTING_DATA) {
			        	      StringBuffer sb = new StringBuffer() ;
			        	      // In the processing case the link carries no tabindex.
			        	      sb.append(" <a href=\"javascript:showDetails("+jobId+","+jobType+")\" title="+baseMessages.LABEL_STATUS_PROCESSING+">"+baseMessages.LABEL_STATUS_PROCESSING+"</a> ");
				
			        	  statusString = sb.toString();
			        	} else {
				             statusString = baseMessages.LABEL_STATUS_PROCESSING ;
			        	}
			          } else if (runStatus == HspConstants.JOB_STATUS_JOB_STATUS_COMPLETED) {
					       if (jobType==HspConstants.JOB_STATUS_JOB_TYPE_CLEAR_CELL_DETAIL || jobType == HspConstants.JOB_STATUS_JOB_TYPE_COPY_DATA ||
							   jobType==HspConstants.JOB_STATUS_JOB_TYPE_BUS_RULE || jobType==HspConstants.JOB_STATUS_JOB_TYPE_COPY_REPORTING_DATA) {
				             StringBuffer sb = new StringBuffer() ;
				             // tabIndex is a copy of the caller's int, so incrementing it here
				             // does not move the counter in displayJobConsoleDetails.
				             sb.append(" <a href=\"javascript:showDetails("+jobId+","+jobType+")\" tabindex="+(tabIndex++)+" title="+baseMessages.LABEL_STATUS_COMPLETED+">"+baseMessages.LABEL_STATUS_COMPLETED+"</a> ");
				
				             statusString = sb.toString();
			          } else {
				             statusString = baseMessages.LABEL_STATUS_COMPLETED ;
			          }	
			       }  else if(runStatus == HspConstants.JOB_STATUS_JOB_STATUS_COMPLETED_WITH_THRESHOLD_EXCP) {	
			          if (jobType==HspConstants.JOB_STATUS_JOB_TYPE_CLEAR_CELL_DETAIL || jobType == HspConstants.JOB_STATUS_JOB_TYPE_COPY_DATA ||
					      jobType==HspConstants.JOB_STATUS_JOB_TYPE_BUS_RULE || jobType==HspConstants.JOB_STATUS_JOB_TYPE_COPY_REPORTING_DATA) {
				             StringBuffer sb = new StringBuffer() ;
				             sb.append(" <a href=\"javascript:showDetails("+jobId+","+jobType+")\" tabindex="+(tabIndex++)+" title="+baseMessages.LABEL_STATUS_COMPLETED_WITH_THRESHOLD_EXCP+">"+baseMessages.LABEL_STATUS_COMPLETED_WITH_THRESHOLD_EXCP+"</a> ");
				             statusString = sb.toString();
		    	 } else {
			        statusString = baseMessages.LABEL_STATUS_COMPLETED_WITH_THRESHOLD_EXCP;
			      }
			    } else if (runStatus == HspConstants.JOB_STATUS_JOB_STATUS_ERROR) {
				         StringBuffer sb = new StringBuffer() ;
				        sb.append(" <a href=\"javascript:showDetails("+jobId+","+jobType+")\" tabindex="+(tabIndex++)+" title="+baseMessages.LABEL_STATUS_ERROR+">"+baseMessages.LABEL_STATUS_ERROR+"</a> ");
				        statusString = sb.toString();
		           }	
			
		       }
			   return statusString ; 
        }  
      
	  
	  /**
	   * Status markup inside the ruleset tree: processing is plain text, while completed,
	   * threshold-exception and error link to showRuleDetails; -1 or any other code gives null.
	   */
	  private String getRunStatusForBR(int runStatus, int jobId,int jobType, int tabIndex) {
		
		       String statusString = null ;
		
		       if (runStatus != -1) {
			
			          if (runStatus == HspConstants.JOB_STATUS_JOB_STATUS_PROCESSING)  {
				
				               statusString = baseMessages.LABEL_STATUS_PROCESSING ;
				 
			          } else if (runStatus == HspConstants.JOB_STATUS_JOB_STATUS_COMPLETED) {
			        	  StringBuffer sb = new StringBuffer() ;
				        	// Labels are HTML-escaped here, unlike in the four-argument
				        	// getRunStatus.
				        	sb.append(" <a href=\"javascript:showRuleDetails("+jobId+","+jobType+")\" tabindex="+(tabIndex++)+" title="+HspUtils.escapeForHTML(baseMessages.LABEL_STATUS_COMPLETED)+">"+HspUtils.escapeForHTML(baseMessages.LABEL_STATUS_COMPLETED)+"</a> ");
				
				             	statusString = sb.toString();
			          }
			          else if(runStatus == HspConstants.JOB_STATUS_JOB_STATUS_COMPLETED_WITH_THRESHOLD_EXCP) {	
			        	  StringBuffer sb = new StringBuffer() ;
			        	  sb.append(" <a href=\"javascript:showRuleDetails("+jobId+","+jobType+")\" tabindex="+(tabIndex++)+" title="+HspUtils.escapeForHTML(baseMessages.LABEL_STATUS_COMPLETED_WITH_THRESHOLD_EXCP)+">"+HspUtils.escapeForHTML(baseMessages.LABEL_STATUS_COMPLETED_WITH_THRESHOLD_EXCP)+"</a> ");	             
		    	           statusString = sb.toString();
			          } else if (runStatus == HspConstants.JOB_STATUS_JOB_STATUS_ERROR) {
				             
				        	  StringBuffer sb = new StringBuffer() ;
				        	  sb.append(" <a href=\"javascript:showRuleDetails("+jobId+","+jobType+")\" tabindex="+(tabIndex++)+" title="+HspUtils.escapeForHTML(baseMessages.LABEL_STATUS_ERROR)+">"+HspUtils.escapeForHTML(baseMessages.LABEL_STATUS_ERROR)+"</a> ");
				            statusString = sb.toString();                                                                                                                                                                                                         
			          }	
		    }
		     return statusString ; 
	   }
	  
	  
	  
	  /**
	   * Variant for clear-cell-detail jobs: only the error status becomes a link, to showDetails
	   * with the job id alone; the threshold-exception status, like -1, gives null.
	   */
	  private String getRunStatusForClearCellDetailsJobType(int runStatus, int jobId) {
		
	       String statusString = null ;
	
	       if (runStatus != -1) {
		
		          if (runStatus == HspConstants.JOB_STATUS_JOB_STATUS_PROCESSING)  {
			
			               statusString = baseMessages.LABEL_STATUS_PROCESSING ;
			 
		          } else if (runStatus == HspConstants.JOB_STATUS_JOB_STATUS_COMPLETED) {
			
			             StringBuffer sb = new StringBuffer() ;
			
	                        sb.append(baseMessages.LABEL_STATUS_COMPLETED);
			
			             statusString = sb.toString();
		          } else if (runStatus == HspConstants.JOB_STATUS_JOB_STATUS_ERROR) {
			
			             StringBuffer sb = new StringBuffer() ;
			
		                 sb.append(" <a href=\"javascript:showDetails("+jobId+")\" title="+HspUtils.escapeForHTML(baseMessages.LABEL_STATUS_ERROR)+">"+HspUtils.escapeForHTML(baseMessages.LABEL_STATUS_ERROR) +"</a> ");
			
			             statusString = sb.toString();
		         }	
		    }
		
		     return statusString ; 
      }
	  
	  /**
	   * Maps job type codes 1 to 8 to their labels, escaping every label except the business-rule
	   * one; -1 or any other code gives null.
	   */
	  private String getJobType(int type) {
		  
		       String jobType = null ;
		
		       if (type != -1) {

			            if (type==1)
				              jobType = baseMessages.LABEL_BUSINESS_RULE ;
			            else if(type==2)
				              jobType = HspUtils.escapeForHTML(baseMessages.LABEL_CLEAR_CELL_DETAILS) ;
			            else if (type==3)
				              jobType = HspUtils.escapeForHTML(baseMessages.LABEL_COPY_DATA) ; 
			            else if (type==5)
				              jobType = HspUtils.escapeForHTML(baseMessages.LABEL_RULESET) ; 
			            else if (type==6)
				              jobType = HspUtils.escapeForHTML(baseMessages.LABEL_SEQUENCE) ; 
			            else if (type==4)
				              jobType = HspUtils.escapeForHTML(baseMessages.LABEL_RUNTIME_PROMPT) ; 
			            else if(type==7)
				              jobType = HspUtils.escapeForHTML(baseMessages.LABEL_COPY_REPORTING_DATA);
			            else if(type==8)
				              jobType = HspUtils.escapeForHTML(baseMessages.LABEL_COPY_DPS);
		       }
		
		       return  jobType ;
		
	  }
	    
	    /**
	     * Renders the current page of allJobs as table rows: a header with a select-all box and
	     * sort links for seven columns, then one row per job, or a single message row when the
	     * page is empty. The result is a fragment that starts and ends with table-row tags.
	     */
	    public String displayJobConsoleDetails (HashMap tDataHolder) {
            
	  	       StringBuffer buf = new StringBuffer();
	  	       
	  	       // The map may carry a starting tab index; without it numbering starts at -1, and a
	  	       // non-numeric value makes Integer.parseInt throw NumberFormatException.
	  	       Object obj = tDataHolder.get("tabIndex");
	  	       
	  	       int tabIndex = -1;
	  	       if (obj!=null) {
	  	    	   tabIndex = Integer.parseInt(obj.toString());
	  	       }
	  	       
	  	       // The page is cut from allJobs before sorting, so the bean's sort reorders rows
	  	       // within this page only.
	  	       List allJobStatus = getJobConsolePageList(allJobs);
	  	
	  	       allJobStatus =HspPlanning.getJobStatusSortedList(allJobStatus);
	  	
	  	        // Sort column and direction come from the bean's page-view state; missing entries
	  	        // default to column 0 and ascending.
	  	        HashMap<String, Object> jobStatusPageViewSort =HspPlanning.getJobStatusPageViewSort();

	  	        int sortBy =0;
	  	
	  	        boolean reverse=false;
	  	       
	  	        // The casts expect an Integer and a Boolean under these keys; any other type there
	  	        // raises ClassCastException.
	  	        if(jobStatusPageViewSort.get("JOBSTATUS_SORT_BY")!=null) {
	            sortBy = ((Integer)jobStatusPageViewSort.get("JOBSTATUS_SORT_BY")).intValue();
                }
	  	        if(jobStatusPageViewSort.get("JOBSTATUS_SORT_REVERSE")!=null) {
	  	        reverse = ((Boolean)jobStatusPageViewSort.get("JOBSTATUS_SORT_REVERSE")).booleanValue();
	  	        }

	  	        // With rows to show, each column gets an ascending and a descending link, and only
	  	        // the one matching the saved column and direction uses the highlighted arrow
	  	        // image. Example: sortBy equal to JOBSTATUS_NAME with reverse false highlights
	  	        // only the job-name ascending arrow.
	  	        if (allJobStatus.size()>0) {
	  	         buf.append("<tr>") ;
	    	    final String openTD = "<td valign=\"top\">";
	    	    buf.append(openTD);
	    	  
	   		    buf.append("<div id=\"dataDiv\">");
	              	
	              	buf.append("<SPAN class=\"groupbox\">");
				 	buf.append("<TABLE  summary=\"\" width=\"100%\" class=\"outerTable\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
			
					buf.append(" <TR> <div id='topDiv'><TD>");
					
					buf.append("<TABLE summary=\"\" class=\"outerBorder\" cellpadding=\"1\" cellspacing=\"1\" width=\"100%\">");
					buf.append("<THEAD>");
					buf.append("<TR class=\"primary\">");
					buf.append("<TH align=left NOWRAP valign=\"top\" width=\"5%\"  class=\"\">");
					
					  
					// The select-all box is rendered only when the whole filtered list, not just
					// this page, holds a job.
					if (allJobs.size()>0) {
						 buf.append("<input type=checkbox tabindex="+(tabIndex++)+" id='CHECKALL' name='CHECKALL' onClick=\"checkAll()\">");
					}
					buf.append("</TH>");
					
					

					// Each header label and each of its two sort links takes the next tab index,
					// so every column header adds three to the counter.
					buf.append("<TH id=\"fldrJobId\" classContext=\"JOB_ID\" align=left NOWRAP  valign=\"top\" width=\"5%\"  class=\"\"><label><span tabindex="+(tabIndex++)+">"+HspUtils.escapeForHTML(baseMessages.LABEL_JOB_ID)+"</span></label>");
					if(sortBy==HspJobStatusComparator.JOBSTATUS_ID && reverse!=true){
					buf.append("<a accesskey=\"u\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_ID'"+","+"'false'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ><img src=\"Images/GridSortAscending.gif \" id=\"JOB_ID_DSC\" VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\"  TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ></a>");
					}else {
					buf.append("<a accesskey=\"u\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_ID'"+","+"'false'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+"><img src=\"Images/GridSortAscending_unsorted.GIF \" id=\"JOB_ID_ASC\" VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ></a>");
					}
					if(sortBy==HspJobStatusComparator.JOBSTATUS_ID && reverse==true){
					buf.append("<a accesskey=\"v\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_ID'"+","+"'true'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ><img src=\"Images/GridSortDescending.gif \" id=\"JOB_ID_DSC\" VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\"  TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ></a>");
					}else{
					buf.append("<a accesskey=\"v\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_ID'"+","+"'true'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+"><img src=\"Images/GridSortDescending_unsorted.GIF \" id=\"JOB_ID_DSC\" VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ></a>");
					}
					buf.append("</TH>");

					buf.append("<TH id=\"fldrJobType\" classContext=\"JOB_TYPE\" width=\"5%\"  align=left valign=\"top\" NOWRAP  class=\"\" style=\"padding-right:40px;\"><label><span tabindex="+(tabIndex++)+">"+HspUtils.escapeForHTML(baseMessages.JOB_TYPE)+"</span></label>");
					
					if(sortBy==HspJobStatusComparator.JOBSTATUS_TYPE && reverse!=true){
					buf.append("<a accesskey=\"u\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_TYPE'"+","+"'false'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ><img src=\"Images/GridSortAscending.gif \" VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ></a>");
					}else {
					buf.append("<a accesskey=\"u\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_TYPE'"+","+"'false'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+"><img src=\"Images/GridSortAscending_unsorted.GIF \"   VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ></a>");
					}
					if(sortBy==HspJobStatusComparator.JOBSTATUS_TYPE && reverse==true){
					buf.append("<a accesskey=\"v\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_TYPE'"+","+"'true'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ><img src=\"Images/GridSortDescending.gif \" VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ></a>");
					}else {
					buf.append("<a accesskey=\"v\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_TYPE'"+","+"'true'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ><img src=\"Images/GridSortDescending_unsorted.GIF \" VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ></a>");
					}
					buf.append("</TH>");
					

					buf.append("<TH id=\"fldrJobName\" width=\"60%\" classContext=\"JOB_NAME\" align=left valign=\"top\" NOWRAP  style=\"padding-left:31px;\" class=\"\" style=\"padding-right:20px;\"><label><span tabindex="+(tabIndex++)+">"+HspUtils.escapeForHTML(baseMessages.JOB_NAME)+"</span></label>");
					
					if(sortBy==HspJobStatusComparator.JOBSTATUS_NAME && reverse!=true){
					buf.append("<a accesskey=\"u\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_NAME'"+","+"'false'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ><img src=\"Images/GridSortAscending.gif \" nowrap VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ></a>");
					}else {
					buf.append("<a accesskey=\"u\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_NAME'"+","+"'false'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ><img src=\"Images/GridSortAscending_unsorted.GIF \" nowrap   VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ></a>");
					}
					if(sortBy==HspJobStatusComparator.JOBSTATUS_NAME && reverse==true){
					buf.append("<a accesskey=\"v\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_NAME'"+","+"'true'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ><img src=\"Images/GridSortDescending.gif \" nowrap VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ></a>");
					}else {
					buf.append("<a accesskey=\"v\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_NAME'"+","+"'true'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ><img src=\"Images/GridSortDescending_unsorted.GIF \" nowrap VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ></a>");
					}
					buf.append("</TH>");
					

					buf.append("<TH id=\"fldrUserName\" width=\"5%\"  classContext=\"JOB_USERNAME\" align=left valign=\"top\" NOWRAP  class=\"\" style=\"padding-right:20px;\"><label><span tabindex="+(tabIndex++)+">"+HspUtils.escapeForHTML(baseMessages.LABEL_USER)+"</span></label>");
					
					if(sortBy==HspJobStatusComparator.JOBSTATUS_USERNAME && reverse!=true){
					buf.append("<a accesskey=\"u\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_USERNAME'"+","+"'false'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ><img src=\"Images/GridSortAscending.gif \" VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ></a>");
					}else {
					buf.append("<a accesskey=\"u\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_USERNAME'"+","+"'false'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ><img src=\"Images/GridSortAscending_unsorted.GIF \" VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ></a>");
					}
					if(sortBy==HspJobStatusComparator.JOBSTATUS_USERNAME && reverse==true){
					buf.append("<a accesskey=\"v\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_USERNAME'"+","+"'true'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ><img src=\"Images/GridSortDescending.gif \" VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ></a>");
					}else {
					buf.append("<a accesskey=\"v\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_USERNAME'"+","+"'true'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ><img src=\"Images/GridSortDescending_unsorted.GIF \" VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ></a>");
					}
					buf.append("</TH>");
					
					buf.append("<TH id=\"fldrStartTime\" classContext=\"JOB_STARTTIME\" width=\"5%\"  align=left valign=\"top\" NOWRAP  class=\"\" style=\"padding-right:20px;\"><label><span tabindex="+(tabIndex++)+">"+HspUtils.escapeForHTML(baseMessages.JOB_START_TIME)+"</span></label>");
					if(sortBy==HspJobStatusComparator.JOBSTATUS_STARTTIMESTAMP && reverse!=true){
					buf.append("<a accesskey=\"u\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_STARTTIME'"+","+"'false'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ><img src=\"Images/GridSortAscending.gif \" VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ></a>");
					}else {
					buf.append("<a accesskey=\"u\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_STARTTIME'"+","+"'false'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ><img src=\"Images/GridSortAscending_unsorted.GIF \" VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ></a>");
					}
					if(sortBy==HspJobStatusComparator.JOBSTATUS_STARTTIMESTAMP && reverse==true){
					buf.append("<a accesskey=\"v\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_STARTTIME'"+","+"'true'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ><img src=\"Images/GridSortDescending.gif \" VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ></a>");
					}else {
					buf.append("<a accesskey=\"v\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_STARTTIME'"+","+"'true'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ><img src=\"Images/GridSortDescending_unsorted.GIF \" VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ></a>");
					}
					buf.append("</TH>");
					
					buf.append("<TH id=\"fldrEndTime\" classContext=\"JOB_ENDTIME\" width=\"5%\"  align=left valign=\"top\" NOWRAP  class=\"\" style=\"padding-right:20px; \"><label><span tabindex="+(tabIndex++)+">"+HspUtils.escapeForHTML(baseMessages.JOB_END_TIME)+"</span></label>");
					
					if(sortBy==HspJobStatusComparator.JOBSTATUS_ENDTIMESTAMP && reverse!=true){
					buf.append("<a accesskey=\"u\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_ENDTIME'"+","+"'false'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ><img src=\"Images/GridSortAscending.gif \" VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ></a>");
					}else {
					buf.append("<a accesskey=\"u\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_ENDTIME'"+","+"'false'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ><img src=\"Images/GridSortAscending_unsorted.GIF \"   VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ></a>");
					}
					if(sortBy==HspJobStatusComparator.JOBSTATUS_ENDTIMESTAMP && reverse==true){
					buf.append("<a accesskey=\"v\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_ENDTIME'"+","+"'true'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ><img src=\"Images/GridSortDescending.gif \" VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ></a>");
					}else {
					buf.append("<a accesskey=\"v\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_ENDTIME'"+","+"'true'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ><img src=\"Images/GridSortDescending_unsorted.GIF \" VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ></a>");
					}
					buf.append("</TH>");
					
					buf.append("<TH id=\"fldrRunStatus\" width=\"10%\"  classContext=\"JOB_RUNSTATUS\" align=left valign=\"top\" NOWRAP  class=\"\" style=\"padding-right:20px; \"><label><span tabindex="+(tabIndex++)+">"+HspUtils.escapeForHTML(baseMessages.JOB_RUN_STATUS)+"</span></label>");
					
					if(sortBy==HspJobStatusComparator.JOBSTATUS_RUNSTATUS && reverse!=true){ 
					buf.append("<a accesskey=\"u\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_RUNSTATUS'"+","+"'false'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ><img src=\"Images/GridSortAscending.gif \" VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ></a>");
					}else {
					buf.append("<a accesskey=\"u\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_RUNSTATUS'"+","+"'false'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ><img src=\"Images/GridSortAscending_unsorted.GIF \" VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_ASCENDING))+" ></a>");
					}
					if(sortBy==HspJobStatusComparator.JOBSTATUS_RUNSTATUS && reverse==true){
					buf.append("<a accesskey=\"v\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_RUNSTATUS'"+","+"'true'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ><img src=\"Images/GridSortDescending.gif \" VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ></a>");
					}else {
					buf.append("<a accesskey=\"v\" tabindex="+(tabIndex++)+" href=\"javascript:sortJobStatuses('JOB_RUNSTATUS'"+","+"'true'"+")\" title="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ><img src=\"Images/GridSortDescending_unsorted.GIF \" VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border=\"0\" TITLE="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ALT="+HspCSM.handleMultiSpace(HspUtils.escapeForHTML(baseMessages.LABEL_SORT_DESCENDING))+" ></a>");
					}
					buf.append("</TH>");
					
	             buf.append("</tr>") ;

	             buf.append("</THEAD>");

	             } else  {
	                 // An empty page gets one message row instead of the header, still taking a
	                 // tab index.
	                 buf.append("<tr class=\"altbody\">") ;
	                 buf.append("<td tabindex="+(tabIndex++)+" class=\"bodyText\">") ;
	                 buf.append(HspUtils.escapeForHTML(baseMessages.MSG_NO_JOBS_ON_JOB_CONSOLE));
	                 buf.append("</TD></tr>") ;
               }

	// Rows alternate body and altbody classes by their position in the page.
	if (allJobStatus.size()>0) {
		for (int i=0 ; i<allJobStatus.size (); i++) {
			String themeName = "tadpole";

			final HspJobStatus jobStatus = (HspJobStatus)allJobStatus.get(i);
			
			if (jobStatus != null) {

	             String jobStatusName = jobStatus.getJobName();
	         
	             // The form-value encoding is used only for the hidden field; the visible name
	             // cell escapes the raw name separately.
	             jobStatusName = HspUtils.createHTMLFormValueString(jobStatusName) ;
	             
                 int jobId = jobStatus.getJobId () ;
                 

				String cssStyle="body";
				if ((i % 2) == 0) {
					cssStyle="body";
				} else {
					cssStyle="altbody";
				}

                 String checkbxDisplay ="";
                 // The checkbox is pre-checked when the row's job id equals selectedJobId.
                 if (jobId == selectedJobId) {
                	 checkbxDisplay = "checked";
                 } else {
                	 checkbxDisplay = "";
                 }
	  			buf.append("<TR class="+cssStyle+">");
                 buf.append("<TD align=left valign=\"top\" width=\"5%\" class=\"bodyText\">") ; 
                 // Processing jobs get a disabled checkbox, which the user cannot toggle and which
                 // a browser leaves out of a submitted form.
                 if(jobStatus.getRunStatus() == HspConstants.JOB_STATUS_JOB_STATUS_PROCESSING) {
                	if (jobId ==selectedJobId) {
						buf.append("<INPUT tabindex="+(tabIndex++)+" type=checkbox value="+jobId+" id=\"job"+i+"\" checked disabled onClick=\"setCA(this)\" name=\"job"+i+"\">");
					} else {
						buf.append("<INPUT tabindex="+(tabIndex++)+" type=checkbox disabled value="+jobId+" id=\"job"+i+"\"    onClick=\"setCA(this)\" name=\"job"+i+"\">");
					} 
                    
                } else {
        			if (jobId ==selectedJobId) {
						buf.append("<INPUT tabindex="+(tabIndex++)+" type=checkbox value="+jobId+" id=\"job"+i+"\" checked  onClick=\"setCA(this)\" name=\"job"+i+"\">");
					} else {
						buf.append("<INPUT tabindex="+(tabIndex++)+" type=checkbox value="+jobId+" id=\"job"+i+"\"  onClick=\"setCA(this)\"  name=\"job"+i+"\">");
					}     
                }
                
                    // Each row pairs checkbox job plus row index with hidden field JOB plus the
                    // same index holding the name; the third row uses job2 and JOB2.
                    buf.append("<INPUT TYPE=\"HIDDEN\"  name=\"JOB"+i+"\" value="+HspCSM.handleMultiSpace(jobStatusName)+" >") ;
                 
                    buf.append("</TD>");
					buf.append("<TD align=left tabindex="+(tabIndex++)+" NOWRAP id=\"jbStatusID\" valign=\"top\" width=\"5%\" class=\"bodyText\">");
		    		buf.append(jobStatus.getJobId());
					buf.append("</TD>");

					buf.append("<TD width=\"5%\" tabindex="+(tabIndex++)+" id=\"jbStatusType\" align=left valign=\"top\" NOWRAP style=\"padding-right:40px;\" class=\"bodyText\"> ");
					
					// This local jobType, and userName further down, hide the fields of the same
					// name inside the loop body.
					final int jobType = jobStatus.getJobType();

					// getJobType returns null for an unmapped code, and StringBuffer.append writes
					// that as the text null.
					buf.append(getJobType(jobType));

					buf.append("</TD>") ;

					// Ruleset jobs show their name cell as a collapsible tree of child jobs; other
					// jobs show the escaped name, or nothing when it is null.
					if(jobStatus.getJobType() == HspConstants.JOB_STATUS_JOB_TYPE_BUS_RULESET) {
					buf.append("<TD width=\"60%\" tabindex="+(tabIndex++)+" id=\"jbStatus\" align=left valign=\"top\" NOWRAP class=\"bodyText\">") ;
					} else {
					buf.append("<TD width=\"60%\" tabindex="+(tabIndex++)+" id=\"jbStatus\" align=left valign=\"top\" style=\"padding-left:31px;\" NOWRAP class=\"bodyText\">") ;
					}
					
					if(jobStatus.getJobType() == HspConstants.JOB_STATUS_JOB_TYPE_BUS_RULESET) {
					int level = 0;
			        // The tree builders receive tabIndex by value, so numbers they assign are not
			        // carried back and the cells that follow reuse them.
			        String output = rulesTreeDisplay(jobStatus, level,i,tabIndex);
			        buf.append(output);
					} else {
					 if (jobStatus.getJobName() != null) buf.append(HspUtils.escapeForHTML(jobStatus.getJobName())) ; 
					 buf.append("") ;
					}


					buf.append("</TD>");
		    		
					buf.append("<TD tabindex="+(tabIndex++)+" width=\"5%\" id=\"jbUserName\" align=left valign=\"top\" NOWRAP   class=\"bodyText\" >") ;
					
					int userId = jobStatus.getUserId() ;

					// User ids are resolved to display names row by row; a null result is appended
					// without escaping.
					String userName = HspPlanning.getUserDisplayName(userId);

					buf.append(userName != null ? HspUtils.escapeForHTML(userName) : userName);

					buf.append("</TD>");

					buf.append ("<TD tabindex="+(tabIndex++)+" width=\"5%\" id=\"jbstTime\" align=left valign=\"top\" NOWRAP class=\"bodyText\">");

					// A missing start or end time leaves its cell empty; a present one is
					// formatted by the bean.
					if (jobStatus.getStartTime() != null) {	         
	     				 buf.append(HspPlanning.getJobConsoleDisplayTimestamp (jobStatus.getStartTime ()));
					}
	    	                buf.append ("");
	    	                buf.append ("</TD>");

				    	buf.append (" <TD tabindex="+(tabIndex++)+" width=\"5%\" id=\"jbedTime\" align=left valign=\"top\" NOWRAP class=\"bodyText\">");
			    		
                       if (jobStatus.getEndTime() != null) {
	    	                 buf.append (HspPlanning.getJobConsoleDisplayTimestamp (jobStatus.getEndTime ()));
	                    }
                       buf.append ("");
                       buf.append ("</TD>");	
                       
                       // The status cell takes no tab index; ruleset jobs get a status tree whose
                       // element ids match the name tree built above, other jobs a single status.
                       if(jobStatus.getJobType() == HspConstants.JOB_STATUS_JOB_TYPE_BUS_RULESET) {
                       buf.append (" <TD width=\"5%\" id=\"jbrStatus\" align=left valign=\"top\" NOWRAP class=\"bodyText\">");
                       } else {
                       buf.append (" <TD width=\"5%\" id=\"jbrStatus\" align=left style=\"padding-left:16px;\" valign=\"top\" NOWRAP class=\"bodyText\">");
                       }
	    	                 final int runStatus = jobStatus.getRunStatus() ;
	    	                 
	    	                 if(jobStatus.getJobType() == HspConstants.JOB_STATUS_JOB_TYPE_BUS_RULESET) {
	    	                	 int level = 0;
							     String output = rulesTreeStatusDisplay(jobStatus, level,i,tabIndex);
							     buf.append(output);
	    	                     } else {
	    	                    buf.append (getRunStatus(runStatus, jobStatus.getJobId() ,jobStatus.getJobType(),tabIndex));
	    	                     }
	    	                
	    	                buf.append ("</TD>");	
	    	                buf.append ("</TR>");
				}        
			}
		}
			  // Closes the table, cell, span, div and row opened in the header branch; it is
			  // appended even when the page is empty.
			  buf.append(" </TABLE> </TD></div> </TR> </TABLE> </SPAN> </div></TD> </tr>");
		
    	    return buf.toString();
	    }

	/**
	 * True when the job has at least one non-null, non-RTP child; getJobStatusChildren never
	 * returns null, so only the size test decides, and the children are fetched twice.
	 */
	private boolean jobStatusHasChildren(HspJobStatus jobStatus) {
		if (getJobStatusChildren(jobStatus) != null && getJobStatusChildren(jobStatus).size()>0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns a new Vector of the bean's children for this job with null entries and RTP jobs
	 * dropped, empty when the bean returns null; the bean's Vector is left as it was.
	 */
	private Vector getJobStatusChildren(HspJobStatus jobStatus) {
		Vector children = HspPlanning.getJobStatusChildren(jobStatus);
		Vector allChildren = new Vector();
		if (children != null) {
			for (int i=0; i<children.size();i++) {
				HspJobStatus thisJob = (HspJobStatus)children.elementAt(i);
				if (thisJob != null && thisJob.getJobType() != HspConstants.JOB_STATUS_JOB_TYPE_RTP) {
					allChildren.add(thisJob);
				}
			}
		}
		return allChildren;
	}
	
	
	/**
	 * Builds the status column of a ruleset's tree, recursing into children with level+1 and the
	 * same row index i, so every node shares the top row's style. A node with children emits an
	 * expander and a span holding its children's trees; a leaf emits five spacer cells and its
	 * status.
	 */
	private String rulesTreeStatusDisplay(HspJobStatus jobStatus, int level, int i,int tabIndex) {
		StringBuffer buf = new StringBuffer();
		String themeName = "tadpole";

	    boolean showMouseOverEffects = true;
		
		String cssStyle="body";
		if ((i % 2) == 0) {
			cssStyle="body";
		} else {
			cssStyle="altbody";
		}


		// Only non-RTP children count, so a ruleset whose children are all RTP jobs is drawn as a
		// leaf.
		if (jobStatusHasChildren(jobStatus))	{

			// Id folder plus job id, without the row index that the branch ids carry.
			buf.append("<div id=\"folder"+jobStatus.getJobId()+"\" class=\"trigger\">");
			buf.append("<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
			if (showMouseOverEffects) {
				buf.append("<tr onMouseOver=\"this.className='highlight'\" onMouseOut=\"this.className=''\">");
			} else {
				buf.append("<tr>");
			}
			int l;

		     // manage indents
			for (l = 0; l < level; l++) {
				buf.append("<td><img src=\"Images/spacer.gif\" class=\"treeIndentSingle\" alt=\"\"></td>");
			}

			 // expander
			String accessTitle = "expand";

			// The expander toggles this column's branch brjb and image fjb and also the name
			// column's br and f, each followed by job id and then row index, so both columns open
			// and close together; job 12 in row 3 gives brjb123 and br123.
			buf.append(  "<td  class=\"expand\"><a title=\""+accessTitle+"\" tabindex="+(tabIndex++)+" onClick=\"showBranch('brjb" + jobStatus.getJobId()+i+"');swapFolder('fjb" + jobStatus.getJobId()+i+"');showBranch('br" + jobStatus.getJobId()+i+"');swapFolder('f" + jobStatus.getJobId()+i+"')\" ><img alt=\""+accessTitle+"\" src=\"ui_themes/"+themeName+"/images_global/tree_expand.gif\" border=\"0\" id=\"fjb" +jobStatus.getJobId()+i+"\"");
				
			buf.append(" ></a></td>");
			
			buf.append(  "<td   class=\"docImg\"><img src=\"Images/spacer.gif\" alt=\"\"></td>");
			final int runStatus = jobStatus.getRunStatus() ;
			
			if (showMouseOverEffects) {
				// showMouseOverEffects is always true here, so this cell is always opened; its
				// tooltip is the plain status label, and openFolder gets the job id and row index
				// joined into one number.
				buf.append("<td class=" + cssStyle + "  width=\"100%\" align=\"left\" tabindex="+(tabIndex++)+" onClick=\"openFolder(" + jobStatus.getJobId() +i+ ", 2" + ")\" title=\""+HspUtils.createHTMLFormValueString(getRunStatus(runStatus)) +"\">");
			}

			buf.append (getRunStatusForBR(runStatus, jobStatus.getJobId() ,jobStatus.getJobType(),tabIndex ));
			buf.append("</td>");
			buf.append("</tr></table></div>");
			buf.append("\n");

		    // expand/collapse block

			buf.append("<span class=\"branch\" id=\"brjb" + jobStatus.getJobId() +i+ "\">");
			Vector children = getJobStatusChildren(jobStatus);
			if (children!=null && children.size()>0) {
		         for (int c = 0; c < children.size(); c++) {
			          HspJobStatus child = (HspJobStatus) children.elementAt(c);
			          if (child != null) {
			                 // Each child gets the parent's starting tabIndex, not an advanced
			                 // one, because the int is passed by value.
			                 buf.append(rulesTreeStatusDisplay(child, level + 1,i,tabIndex));
			          }
			     }
			}
			buf.append("</span>");
		} else {

			 // leaf node
			buf.append("<div id=\"folder"+jobStatus.getJobId()+"\" class=\"trigger\">");
			buf.append("<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");

			if (showMouseOverEffects) {
				buf.append("<tr onMouseOver=\"this.className='highlight'\" onMouseOut=\"this.className=''\">");
			} else {
				buf.append("<tr>");
			}

			int l;
		    // manage indents
			for (l = 0; l < level; l++) {
				buf.append("<td><img src=\"Images/spacer.gif\" class=\"treeIndentSingle\" alt=\"\"></td>");
			}
			   
			// Each of the five leaf spacer images takes its own tab index.
			buf.append(  "<td  class=\"expand\"><img class=\"expandSpacer\" tabindex="+(tabIndex++)+" src=\"ui_themes/"+themeName+"/images_global/spacer.gif\" alt=\"\"></td>"); 
			 buf.append(  "<td  class=\"expand\"><img class=\"expandSpacer\" tabindex="+(tabIndex++)+" src=\"ui_themes/"+themeName+"/images_global/spacer.gif\" alt=\"\"></td>"); 
			 buf.append(  "<td  class=\"expand\"><img class=\"expandSpacer\" tabindex="+(tabIndex++)+" src=\"ui_themes/"+themeName+"/images_global/spacer.gif\" alt=\"\"></td>"); 
			 buf.append(  "<td  class=\"expand\"><img class=\"expandSpacer\" tabindex="+(tabIndex++)+" src=\"ui_themes/"+themeName+"/images_global/spacer.gif\" alt=\"\"></td>"); 
			 buf.append(  "<td  class=\"expand\"><img class=\"expandSpacer\" tabindex="+(tabIndex++)+" src=\"ui_themes/"+themeName+"/images_global/spacer.gif\" alt=\"\"></td>"); 
				
			
		
			
			final int runStatus = jobStatus.getRunStatus() ;

			// Unlike the parent node's cell, the leaf cell has no tab index.
			buf.append("<td class=" + cssStyle + "  width=\"100%\" align=\"left\"  onClick=\"openFolder(" + jobStatus.getJobId() +i + ", 2" + ")\" title=\""+HspUtils.createHTMLFormValueString(getRunStatus(runStatus)) +"\">");
			buf.append (getRunStatusForBR(runStatus, jobStatus.getJobId() ,jobStatus.getJobType(), tabIndex));
			buf.append("</td>");
			buf.append("</tr></table></div>");
		}	
		return buf.toString();
	}
	
	/**
	 * Builds the name column of a ruleset tree with the same recursion and id scheme as
	 * rulesTreeStatusDisplay. Parent nodes show a rule-set icon and their name; leaves show ten
	 * spacer cells and the name. Here openFolder receives the bare job id and currentPageNumber.
	 */
	private String rulesTreeDisplay(HspJobStatus jobStatus, int level, int i, int tabIndex) {
		StringBuffer buf = new StringBuffer();
		String themeName = "tadpole";

	    boolean showMouseOverEffects = true;
		
		String cssStyle="body";
		if ((i % 2) == 0) {
			cssStyle="body";
		} else {
			cssStyle="altbody";
		}


		// Same test as in the status tree, so both columns agree on which nodes get expanders.
		if (jobStatusHasChildren(jobStatus))	{

			int l;
			buf.append("<div id=\"folder" + jobStatus.getJobId() + "\" class=\"trigger\">");
			buf.append("<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
			if (showMouseOverEffects) {
				buf.append("<tr onMouseOver=\"this.className='highlight'\" onMouseOut=\"this.className=''\">");
			} else {
				buf.append("<tr>");
			}
			

			for (l = 0; l < level; l++) {
				buf.append("<td><img src=\"Images/spacer.gif\" class=\"treeIndentSingle\" alt=\"\"></td>");
			}

			// expander
			 
			String accessTitle = "expand";
			 
			// Toggles br and f for this column and brjb and fjb for the status column, the
			// counterpart of the expander in rulesTreeStatusDisplay.
			buf.append("<td  class=\"expand\"><a title=\"" + accessTitle + "\" tabindex="+(tabIndex++)+" " + " onClick=\"showBranch('br" + jobStatus.getJobId()+i + "');swapFolder('f" + jobStatus.getJobId()+i + "');showBranch('brjb" + jobStatus.getJobId()+i + "');swapFolder('fjb" + jobStatus.getJobId()+i + "')\" ><img alt=\""+accessTitle+"\" src=\"ui_themes/"+themeName+"/images_global/tree_expand.gif\" border=\"0\" id=\"f" + jobStatus.getJobId()+i + "\""+" ></a></td>");
 			
			buf.append(  "<td   class=\"docImg\"><img src=\"Images/rule_set.gif\" alt=\"\"></td>");
			
			buf.append("<td class=" + cssStyle + "  width=\"100%\" align=\"left\" tabindex="+(tabIndex++)+" onClick=\"openFolder(" + jobStatus.getJobId()+", 2,"+ currentPageNumber + ")\" title=\"" + HspUtils.createHTMLFormValueString(jobStatus.getJobName()) + "\">");
			
			// The name is encoded with createHTMLFormValueString for both the tooltip and the cell
			// text.
			buf.append(HspUtils.createHTMLFormValueString(jobStatus.getJobName()));
			buf.append("</td>");
			buf.append("</tr></table></div>");
			buf.append("\n");

		    // expand/collapse block

			buf.append("<span class=\"branch\" id=\"br" + jobStatus.getJobId()+i + "\">");
			Vector children = getJobStatusChildren(jobStatus);
			if (children != null && children.size()>0) {
		         for (int c = 0; c < children.size(); c++) {
		                HspJobStatus child = (HspJobStatus) children.elementAt(c);
		                if (child != null) {
		                       buf.append(rulesTreeDisplay(child, level + 1,i,tabIndex));
		                }
		         }
			}
			buf.append("</span>");
		} else {

			 // leaf node
			buf.append("<div id=\"folder" + jobStatus.getJobId() + "\" class=\"trigger\">");
			
			buf.append("<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
			
			if (showMouseOverEffects) {
				buf.append("<tr onMouseOver=\"this.className='highlight'\" onMouseOut=\"this.className=''\">");
			} else {
				buf.append("<tr>");
			}

			int l;
		    // manage indents
			for (l = 0; l < level; l++) {
				buf.append("<td><img src=\"Images/spacer.gif\" class=\"treeIndentSingle\" alt=\"\"></td>");
			}
		  
			// Leaves here use ten spacer cells against five in the status tree, each taking a tab
			// index.
			buf.append(  "<td  class=\"expand\"><img class=\"expandSpacer\" tabindex="+(tabIndex++)+" src=\"ui_themes/"+themeName+"/images_global/spacer.gif\" alt=\"\"></td>"); 
			buf.append(  "<td  class=\"expand\"><img class=\"expandSpacer\" tabindex="+(tabIndex++)+" src=\"ui_themes/"+themeName+"/images_global/spacer.gif\" alt=\"\"></td>"); 
			buf.append(  "<td  class=\"expand\"><img class=\"expandSpacer\" tabindex="+(tabIndex++)+" src=\"ui_themes/"+themeName+"/images_global/spacer.gif\" alt=\"\"></td>"); 
			buf.append(  "<td  class=\"expand\"><img class=\"expandSpacer\" tabindex="+(tabIndex++)+" src=\"ui_themes/"+themeName+"/images_global/spacer.gif\" alt=\"\"></td>"); 
			buf.append(  "<td  class=\"expand\"><img class=\"expandSpacer\" tabindex="+(tabIndex++)+" src=\"ui_themes/"+themeName+"/images_global/spacer.gif\" alt=\"\"></td>"); 
			buf.append(  "<td  class=\"expand\"><img class=\"expandSpacer\" tabindex="+(tabIndex++)+" src=\"ui_themes/"+themeName+"/images_global/spacer.gif\" alt=\"\"></td>"); 
			buf.append(  "<td  class=\"expand\"><img class=\"expandSpacer\" tabindex="+(tabIndex++)+" src=\"ui_themes/"+themeName+"/images_global/spacer.gif\" alt=\"\"></td>"); 
			buf.append(  "<td  class=\"expand\"><img class=\"expandSpacer\" tabindex="+(tabIndex++)+" src=\"ui_themes/"+themeName+"/images_global/spacer.gif\" alt=\"\"></td>"); 
			buf.append(  "<td  class=\"expand\"><img class=\"expandSpacer\" tabindex="+(tabIndex++)+" src=\"ui_themes/"+themeName+"/images_global/spacer.gif\" alt=\"\"></td>"); 
			buf.append(  "<td  class=\"expand\"><img class=\"expandSpacer\" tabindex="+(tabIndex++)+" src=\"ui_themes/"+themeName+"/images_global/spacer.gif\" alt=\"\"></td>"); 
			
			
			  buf.append("<td class=" + cssStyle + " width=\"100%\"  align=\"left\"   tabindex="+(tabIndex++)+" onClick=\"openFolder(" + jobStatus.getJobId()+", 2," + currentPageNumber + ")\" title=\""+HspUtils.createHTMLFormValueString(jobStatus.getJobName())+"\">");
		
			buf.append(HspUtils.createHTMLFormValueString(jobStatus.getJobName()));
			buf.append("</td>");
			buf. append("</tr></table></div>");
		}
	
		
		return buf.toString();
		
	}
	
	     /**
	      * Divides the row count by the preferred page size and rounds up: 31 rows at 15 per page
	      * gives 2 with remainder 1, so 3 pages; 30 rows gives exactly 2; no rows gives 0. The
	      * early return tests the static default, not the preference used for the division.
	      */
	     public int getNumPages () {
		
        if (pageSize<1) {
	        
	    	return 1 ; 
	    	
	    }
	    	 
	    // Counting runs the single-criterion filter and replaces allJobs as it goes.
	    int numMembers = countVisibleRows() ; 
	    
	    int tempPageSize = getPrefPageSize();

    /* Adjust for page boundaries */
        int numPages = numMembers/tempPageSize ; 
    
        if (numMembers%tempPageSize != 0) { numPages++ ; }
    
	      return numPages ;
	      
     }
		
	     /**
	      * Returns the count stored at construction without counting again.
	      */
	     public int getTotalPages () {
		           return totalPages ;
     }
	    
	     /**
	      * Public access to the private count below.
	      */
	     public int countVisibleRows() {
    	 
	         return countVisibleJobConsoleRows(); 
	        }
		
	   /**
	    * Every call filters the bean's full job list again, so the count reflects the jobs present
	    * at call time.
	    */
	   private int countVisibleJobConsoleRows () {
		
		       int visibleCount = 0 ;
		       
		    	visibleCount = countJobConsoleStatus() ; 
		
	        	return visibleCount ;
	   }
}
