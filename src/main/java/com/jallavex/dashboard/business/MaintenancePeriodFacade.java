/*
 * Sits in the facade chain and blocks or warns users around scheduled maintenance windows. Active
 * periods are loaded from the database into maintenancePeriods, and each gets its next
 * information, start and end dates computed. Those dates are merged per user profile into
 * maintenancePeriodsByProfile. dashboardRequest rebuilds this state after a successful context
 * reload, preferences reload or service start, or after a maintenance period is saved, and clears
 * it on service stop. For other requests it resolves the caller's profile, then either throws
 * while a window is running or attaches a notice once the information date has passed.
 */
package com.jallavex.dashboard.business;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.MaintenancePeriodDao;
import com.jallavex.dashboard.dao.UserDao;
import com.jallavex.dashboard.dao.filter.DbMaintenancePeriodFilter;
import com.jallavex.dashboard.ext.AbstractFacade;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.helper.ExpressionEvaluationDataHelper;
import com.jallavex.dashboard.helper.LocaleHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.value.LifeCycleRequest;
import com.jallavex.dashboard.value.LifeCycleResponse;
import com.jallavex.dashboard.value.LoginRequest;
import com.jallavex.dashboard.value.LogoutRequest;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.SystemRequest;
import com.jallavex.dashboard.value.data.BeanExecutionContext;
import com.jallavex.dashboard.value.data.BeanMaintenancePeriod;
import com.jallavex.dashboard.value.data.BeanUser;
import com.jallavex.dashboard.value.data.BeanUserExecutionContext;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.MaintenancePeriodMessage;

import java.io.Serializable;
import java.security.Principal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.apache.log4j.LogManager;

/**
 * 
 * MaintenancePeriodFacade is a decorator in order to intercept maintenance
 * property object save
 */
public class MaintenancePeriodFacade extends AbstractFacade {

	/**
	 * Raw periods copied from active database rows; their next dates are recomputed in place on
	 * each update.
	 */
	private final List<MaintenancePeriod> maintenancePeriods = new ArrayList<MaintenancePeriod>();
	/**
	 * Merged schedule per profile, rebuilt on each update; while it is empty no profile lookup or
	 * check is done on requests.
	 */
	private final Map<Integer,MaintenancePeriod> maintenancePeriodsByProfile = new HashMap<Integer,MaintenancePeriod>();
	
	/**
	 * @param facade
	 *            facade definition
	 */
	public MaintenancePeriodFacade(DashboardFacade facade) {
		super(facade);
	}
	
	@Override
	public Response dashboardRequest(Request request)
			throws DashboardException {

		Response response = null;

		// Check if request has an impact on maintenance
		//
		if ( request instanceof LifeCycleRequest ) {
			
			LifeCycleRequest lifeCycleRequest = (LifeCycleRequest) request;
			LifeCycleRequest.Action action = lifeCycleRequest.getAction();
			switch ( action ) {
			case RELOAD_CONTEXT: 
			case RELOAD_SYSTEM_PREFERENCES: 
			case START_SERVICE: {
				
				LifeCycleResponse lifeCycleResponse = (LifeCycleResponse) getFacade().dashboardRequest(lifeCycleRequest);
				// The schedule is reloaded only when the rest of the chain reports state 1; any
				// other state leaves it as it was.
				if ( lifeCycleResponse.getState() != null && lifeCycleResponse.getState().intValue() == 1 ) {
					
					reloadMaintenancePeriods(DaoFactory.getInstance());
				}
				return lifeCycleResponse;
			}
			case STOP_SERVICE:
				
				// Cleared before forwarding, so even if the stop fails further along the chain, no
				// later request is blocked.
				clearMaintenancePeriod();
				return getFacade().dashboardRequest(lifeCycleRequest);
			default:
			}
		}
		else if ( request instanceof SystemRequest || request instanceof LogoutRequest )
			return getFacade().dashboardRequest(request);
		else if ( request instanceof ParameterRequest ) {
			
			ParameterRequest parameterRequest = (ParameterRequest) request;
			if ( parameterRequest.getAction() != null && parameterRequest.getAction() == ParameterRequest.Action.SAVE
					&& parameterRequest.getElement() instanceof BeanMaintenancePeriod ) {
				
				// The save is forwarded first so the reload reads the saved row; if the save
				// throws, no reload happens.
				response = getFacade().dashboardRequest(request);

				reloadMaintenancePeriods(DaoFactory.getInstance());
				
				return response;
			}
		}
		
		// Others requests
		
		// Determine if user has been find
		//
		DaoFactory daoFactory = DaoFactory.getInstance();
		Integer userProfile = null; 
		Locale locale = null;
		TimeZone timeZone = null;
		if ( hasMaintenancePeriods() ) {

			// Cas spcifique : Authentification avec un compte utilisateur
			//
			boolean useUID = true;
			// For a login, the profile is read from the user's stored execution context: the one
			// whose name matches the request, or the user's default when the request names none.
			if ( request instanceof LoginRequest ) {

				LoginRequest loginRequest = (LoginRequest) request;
				if ( loginRequest.getAction() == LoginRequest.Action.LOGIN ) {

					Principal principal = loginRequest.getUserPrincipal();
					if ( principal != null ) {

						UserDao userDao = daoFactory.getUserDao();
						try {
							
							BeanUser user = (BeanUser) userDao.getCore(userDao.getUserName(principal.getName()));
							BeanUserExecutionContext context = null;
							for ( BeanUserExecutionContext bec : user.getExecutionContextList() ) {

								if ( 
										(	request.getExecutionContext() == null 
												&& bec.getObjectID() == user.getDefaultExecutionContextOID() )
												||
										( request.getExecutionContext() != null 
												&& request.getExecutionContext().equals(bec.getName())) )
								{
									context = bec;
									break;
								}
							}
							if ( context != null ) {
								
								userProfile = ((BeanExecutionContext) context).getProfile();
								locale = LocaleHelper.getLocale(daoFactory,user);
								timeZone = LocaleHelper.getTimeZone(user);
								useUID = false;
							}
						}
						catch ( Exception e ) {
							
							// A lookup failure is only logged; useUID stays true, so the
							// session-based lookup below is tried instead.
							LogManager.getLogger(getClass()).warn(e);
						}
					}
				}
			}
			// Also reached when a login matched no context. A request without a session guid keeps
			// a null profile and is never blocked.
			if ( useUID && request.getUserSessionGuid() != null ) {
				
				ExpressionEvaluationData data = ExpressionEvaluationDataHelper.getInstance(daoFactory).getExpressionEvaluationData(request.getUserSessionGuid(), request.getExecutionContext());
				userProfile = data.getProfile();
				locale = data.getLocale();
				timeZone = data.getTimeZone();
			}
		}
		MaintenancePeriod maintenancePeriod = null;
		if ( userProfile != null ) {
		
			synchronized ( this ) {
				maintenancePeriod = maintenancePeriodsByProfile.get(userProfile);
			}
		}
		// Set response
		//
		MaintenancePeriodMessage message = null;
		if ( maintenancePeriod != null ) {
			
			Date now = new Date();
			Date maintenance = maintenancePeriod.getNextMaintenance();
			// An information duration of 0 leaves no information date: it is the maintenance start.
			Date info = maintenancePeriod.getNextInfo() == null ? maintenance : maintenancePeriod.getNextInfo();
			Date end = maintenancePeriod.getNextEnd();
			
			// Relative to now: before the information date nothing happens, from it until the
			// start a notice is attached, and from the start until the end the request is refused.
			if ( info != null && info.before(now) ) {
				
				// Vrifier si pas au milieu dune maintenance => blocage authentification !
				//
				if ( maintenance != null && maintenance.before(now) ) {
					
					// Once the end has passed, the schedule is recomputed and this request goes
					// through without a notice.
					if ( end != null && now.after(end)) {
						
						// Update maintenance definition
						//
						updateMaintenancePeriods();
					}
					else {
						
						// Blocage des utilisateurs
						//
						DateFormat format = DateFormat.getDateTimeInstance();
						
						// Without a locale the formatter keeps its default calendar, so the end
						// date is shown in the JVM default time zone.
						if ( locale != null ) 
							format.setCalendar(Calendar.getInstance(timeZone,locale));
						String param = format.format(end);
						throw ExceptionHelper.getInstance(locale).createDashboardException("maintenancePeriod",new String[]{param},null);
					}
				}
				else {
					
					message = new MaintenancePeriodMessage ( new Date(), maintenance );
				}
			}
		}
		// The notice is added only after the chain has answered, so an exception further along the
		// chain drops it.
		response = getFacade().dashboardRequest(request);
		if ( message != null )
			response.getNotifications().add(message);
		
		return response;
	}

	private synchronized void clearMaintenancePeriod() {
		
		maintenancePeriods.clear();
		maintenancePeriodsByProfile.clear();
	}

	private synchronized boolean hasMaintenancePeriods() {
		return !maintenancePeriodsByProfile.isEmpty();
	}

	@Override
	public void init(Map<String, String> properties) {
		// Nothing
	}

	/**
	 * Runs under the same lock as the readers, so a request never sees a half-built list or map.
	 */
	private synchronized void reloadMaintenancePeriods ( DaoFactory daoFactory ) {
		
		maintenancePeriods.clear();
		maintenancePeriodsByProfile.clear();
		
		MaintenancePeriodDao maintenancePeriodDao = daoFactory.getMaintenancePeriodDao();
		DbMaintenancePeriodFilter filter = new DbMaintenancePeriodFilter();
		filter.setActive(Boolean.TRUE);
		List<Element> list = maintenancePeriodDao.listAll(filter, 1);
		for ( Element elt : list ) {
			
			BeanMaintenancePeriod maintenancePeriod = (BeanMaintenancePeriod) elt;
			MaintenancePeriod mp = new MaintenancePeriod();
			mp.setStartDate(maintenancePeriod.getStartDate());
			mp.setEndDate(maintenancePeriod.getEndDate());
			mp.setHour(maintenancePeriod.getHour());
			mp.setMinute(maintenancePeriod.getMinute());
			mp.setDayOfWeek(maintenancePeriod.getDayOfWeek());
			mp.setDayOfMonth(maintenancePeriod.getDayOfMonth());
			mp.setMonth(maintenancePeriod.getMonth());
			mp.setInformationDuration(maintenancePeriod.getInformationDuration());
			mp.setMaintenanceDuration(maintenancePeriod.getMaintenanceDuration());
			mp.setProfile(maintenancePeriod.getProfile());
			maintenancePeriods.add(mp);
		}
		updateMaintenancePeriods();
	}
	
	/**
	 * Bounds are strict, so a date equal to the start or end date is outside the period; a missing
	 * bound is open.
	 */
	private boolean isActive ( Date date, MaintenancePeriod maintenancePeriod ) 
	{
		if ( maintenancePeriod.getStartDate() == null ) {
			
			if ( maintenancePeriod.getEndDate() == null )
				return true;
			
			// Cas peu probable !
			return date.before(maintenancePeriod.getEndDate());
			
		}
		// Date de dbut dfinie !
		if ( maintenancePeriod.getEndDate() == null ) 
		{
			return date.after(maintenancePeriod.getStartDate());
		}
		return date.after(maintenancePeriod.getStartDate()) && date.before(maintenancePeriod.getEndDate());
	}
	
	// Calcule la prochaine maintenance de chaque priode active puis agrge par profil
	private synchronized void updateMaintenancePeriods () 
	{
		Date currentDate = new Date();
		List<MaintenancePeriod> active = new ArrayList<MaintenancePeriod>();
		for ( MaintenancePeriod mp : maintenancePeriods ) {
			
			if ( isActive(currentDate,mp) ) {
				
				updateForNextMaintenancePeriod(mp,currentDate);
				active.add(mp);
			}
			else {
				
				mp.nextEnd = null;
				mp.nextInfo = null;
				mp.nextMaintenance = null;
			}
		}
		maintenancePeriodsByProfile.clear();
		// Calculer les donnes agrges par profil => on suppose que les profils sont compris entre 0 et 3
		int[] profiles = new int[] { 2, 0, 3, 1 };
		for ( int profile : profiles ) {
			
			// Prendre la premiere date !
			TreeMap<Date,Integer> map = new TreeMap<Date,Integer>();
			for ( MaintenancePeriod mp : active ) {
				
				// Contrle du profil
				if ( mp.getProfile() >= profile ) {
					
					if ( mp.getNextInfo() != null)
						map.put(mp.getNextInfo(), 1);
					if ( mp.getNextMaintenance() != null)
						map.put(mp.getNextMaintenance(), 2);
					if ( mp.getNextEnd() != null)
						map.put(mp.getNextEnd(), 3);
				}
			}
			if ( !map.isEmpty() ) {

				int current = 0;
				MaintenancePeriod result = new MaintenancePeriod();
				// Keeps the first information date, then the first start after it, then the first
				// end after that. Consecutive end dates extend the end, and any other kind after
				// an end stops the walk. A (info 09:50, start 10:00, end 11:00) and B (10:30,
				// 10:40, 11:30) give info 09:50, start 10:00, end 11:30.
				for ( Map.Entry<Date, Integer> entry : map.entrySet() ) {
					
					if ( current < entry.getValue() ) {
						
						current = entry.getValue();
						switch ( current )
						{
						case 1: {
							
							result.setNextInfo(entry.getKey());
							break;
						}
						case 2: {
							
							result.setNextMaintenance(entry.getKey());
							break;
						}
						case 3: {
							
							result.setNextEnd(entry.getKey());
							break;
						}
						}
					}
					else if ( current == 3 ) {
						
						// Si deux fins trs proches => prendre la plus tardive
						if ( entry.getValue() == 3 )
							result.setNextEnd(entry.getKey());
						else
							break;
					}
				}
				maintenancePeriodsByProfile.put(profile,result);
			}
		}
	}

	private void updateForNextMaintenancePeriod ( MaintenancePeriod mp, Date curDate ) 
	{
		// Dates stay null when no day matches or the match lies after the end date, which leaves
		// the period out of the merged schedule.
		mp.nextEnd = null;
		mp.nextInfo = null;
		mp.nextMaintenance = null;
		Calendar calendar = Calendar.getInstance();
		// Choisir comme date de repre,
		calendar.setTime(curDate);
		// Moving the reference back by the maintenance duration less one minute (the seconds are
		// dropped below) keeps a maintenance that is still running. At 02:20:30, a 60-minute
		// maintenance starting at 01:21 is still found, one starting at 01:20 has ended.
		calendar.add(Calendar.MINUTE, 1 - mp.getMaintenanceDuration());
		curDate = calendar.getTime();
		
		// Soit la date de dbut
		Date candidate = mp.getStartDate();
		// Soit la date courante !
		if ( candidate == null || curDate.after(candidate) )
			candidate = curDate;
		// Ajustement pour avoir des dates prsentables !
		calendar.setTime(candidate);
		// On enleve les secondes
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		// Minute
		if ( mp.getMinute() != -1 ) {
			
			int offset = mp.getMinute() - calendar.get(Calendar.MINUTE);
			if ( offset < 0 )
				offset += 60;
			calendar.add(Calendar.MINUTE, offset);
		}
		// Hour
		if ( mp.getHour() != -1 ) {
			
			// Hour 2 seen at 11:30 gives -9+24 = 15 hours, so 02:30 the next day; the minute set
			// above is kept.
			int offset = mp.getHour() - calendar.get(Calendar.HOUR_OF_DAY);
			if ( offset < 0 )
				offset += 24;
			calendar.add(Calendar.HOUR, offset);
		}
		// Mois
		if ( mp.getMonth() != -1 ) {
			
			// Compared with Calendar.MONTH, which counts from 0; the day of month is kept here and
			// only moved by the loop below.
			int offset = mp.getMonth() - calendar.get(Calendar.MONTH);
			if ( offset < 0 )
				offset += 12;
			calendar.add(Calendar.MONTH, offset);
		}
		// Jour du mois / Jour de la semaine
		int offset1 = 0, offset2 = 0;
		int count = 0;
		// Looks for a day matching either the day of week (Calendar numbering, Sunday = 1) or the
		// day of month, or takes the current day when both are -1. The body runs at most 101
		// times, and without a match the dates stay null.
		do {
			if ( (mp.getDayOfWeek() != -1 
					&& (offset1 = mp.getDayOfWeek() - calendar.get(Calendar.DAY_OF_WEEK)) == 0 ) 
					|| (mp.getDayOfMonth() != -1 && (offset2 = mp.getDayOfMonth() - calendar.get(Calendar.DAY_OF_MONTH)) == 0 ) 
					|| (mp.getDayOfWeek() == -1 && mp.getDayOfMonth() == -1) ) 
			{
				candidate = calendar.getTime();
				if ( mp.getEndDate() != null && candidate.after(mp.getEndDate()) )
					return;

				// Information begins informationDuration minutes before the start, and the end is
				// maintenanceDuration minutes after it.
				mp.nextMaintenance = candidate;
				calendar.add(Calendar.MINUTE, -mp.getInformationDuration());
				mp.nextInfo = calendar.getTime();
				calendar.setTime(candidate);
				calendar.add(Calendar.MINUTE, mp.getMaintenanceDuration());
				mp.nextEnd = calendar.getTime();
				return;
			}
			// The day of month has already passed this month. Without a day of week the code jumps
			// to that day next month: day 5 seen on the 20th gives -15, then one month on and 15
			// days back.
			if ( offset2 < 0 ) {
				
				// With a day of week also set, step one day so that neither match is skipped.
				if ( offset1 != 0 )
					calendar.add(Calendar.DAY_OF_MONTH, 1);
				else {
					calendar.add(Calendar.MONTH, 1);
					calendar.add(Calendar.DAY_OF_MONTH, offset2);
				}
			}
			else if ( offset1 < 0 ) {
				
				// The weekday has already passed this week: Monday (2) seen on a Wednesday (4)
				// gives -2+7 = 5 days ahead.
				offset1 += 7;
				calendar.add(Calendar.DAY_OF_MONTH, offset1);
			}
			else 
			{
				// When both targets lie ahead, the nearer one is taken. When only one is set, its
				// offset is taken, since the unset one stays 0.
				calendar.add(Calendar.DAY_OF_MONTH, offset1 > 0 && offset2 > 0 ? Math.min(offset1,offset2) : Math.max(offset1,offset2));
				
			}
		}
		while ( ++count <= 100 );
		
	}
	
	/**
	 * Hour, minute, month, day of month and day of week use -1 for any value, and durations are in
	 * minutes. The merged per-profile entries set only the next dates.
	 */
	private static class MaintenancePeriod implements Serializable {

		private static final long serialVersionUID = -9060917390781465848L;
		
		private Date endDate;
		private Date startDate;
		private int hour, minute;
		private int month, dayOfMonth, dayOfWeek;
		private int informationDuration;
		private int maintenanceDuration; 
		private int profile;

		private Date nextInfo, nextMaintenance, nextEnd;
		
		public Date getEndDate() {
			return endDate;
		}
		public void setEndDate(Date endDate) {
			this.endDate = endDate;
		}
		public Date getStartDate() {
			return startDate;
		}
		public void setStartDate(Date startDate) {
			this.startDate = startDate;
		}
		public int getHour() {
			return hour;
		}
		public void setHour(int hour) {
			this.hour = hour;
		}
		public int getMinute() {
			return minute;
		}
		public void setMinute(int minute) {
			this.minute = minute;
		}
		public int getMonth() {
			return month;
		}
		public void setMonth(int month) {
			this.month = month;
		}
		public int getDayOfMonth() {
			return dayOfMonth;
		}
		public void setDayOfMonth(int dayOfMonth) {
			this.dayOfMonth = dayOfMonth;
		}
		public int getDayOfWeek() {
			return dayOfWeek;
		}
		public void setDayOfWeek(int dayOfWeek) {
			this.dayOfWeek = dayOfWeek;
		}
		public int getInformationDuration() {
			return informationDuration;
		}
		public void setInformationDuration(int informationDuration) {
			this.informationDuration = informationDuration;
		}
		public int getMaintenanceDuration() {
			return maintenanceDuration;
		}
		public void setMaintenanceDuration(int maintenanceDuration) {
			this.maintenanceDuration = maintenanceDuration;
		}
		public Date getNextInfo() {
			return nextInfo;
		}
		public void setNextInfo(Date nextInfo) {
			this.nextInfo = nextInfo;
		}
		public Date getNextMaintenance() {
			return nextMaintenance;
		}
		public void setNextMaintenance(Date nextMaintenance) {
			this.nextMaintenance = nextMaintenance;
		}
		public Date getNextEnd() {
			return nextEnd;
		}
		public void setNextEnd(Date nextEnd) {
			this.nextEnd = nextEnd;
		}
		public int getProfile() {
			return profile;
		}
		public void setProfile(int profile) {
			this.profile = profile;
		}
	}
}
