/*
 * Stand-in for the OLAP server that the native client libraries of com.brinera.planning.olap
 * (HspEssbaseMainAPI, HspEssbaseOutlineAPI, HspEssbaseGridAPI, HspEssbaseEnv, HspEssbaseMAXLAPI)
 * talk to. stubs/native/hspolap.c hands every native call on to call(class, method, args), with
 * primitives boxed. Kept in memory: handles (instances, contexts, grids,
 * outlines, MaxL sessions) with the user, application and cube each is set to; applications and
 * their cubes; per cube the outline members (parent, alias, UDAs, attributes, formula), the
 * substitution variables and the data cells, keyed by the set of member names that names a cell.
 * A new outline's members (EssAddMemberEx) take the place of its cube's when it is written; a
 * member renamed in the outline (EssRenameMbr2) takes its cells with it.
 * Data comes in through grid saves, data loads and imports (one line a cell: member names, quoted
 * or not, then the value or #Mi; or a column export: a line of dimensions, a line of column
 * members, then rows of member names and values) and goes back on grid loads, missing where
 * nothing is kept. Objects (calc scripts, text files) are kept per application by name, a calc
 * script with its database, whose calc scripts EssGetCalcList lists.
 * Calculations, calc scripts, MaxL statements, restructures and verifications are accepted and
 * report success; in them CLEARDATA / CLEARBLOCK inside a FIX and MaxL "alter database .. clear
 * data [in region ..]" remove the cells they name, DATACOPY copies the cells in its FIX from the
 * source members to the target members, DATAEXPORT writes the cells in its FIX (to a local file,
 * or for a server path app\cube\name.txt to the text object "name", in column form when
 * DATAEXPORTDIMHEADER is on) and MaxL "export database .. to data_file" writes the cells kept.
 * Calls not listed return nothing (0, false, null or an empty array). Users are not checked: a
 * log-in takes the name it is given.
 * As the server keeps its applications on disk, each process that EssSetPath points at ARBORPATH
 * loads the applications kept in ARBORPATH/app/<application> (its type, id and objects) and
 * ARBORPATH/app/<application>/<cube> (the cube's outline members, variables and cells), and at its
 * exit writes back each one that it changed and removes those it deleted, so that another process
 * (a command run while the web application is stopped) finds them. Linked objects stay in memory.
 */
package com.brinera.olapstandin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import com.brinera.planning.olap.HspEssApplication;
import com.brinera.planning.olap.HspEssCube;
import com.brinera.planning.olap.HspEssDBStats;
import com.brinera.planning.olap.HspEssDimension;
import com.brinera.planning.olap.HspEssVariable;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspLRO;
import com.brinera.planning.olap.HspMAXLResult;
import com.brinera.planning.olap.HspMAXLSession;
import com.brinera.planning.olap.HspMbrError;
import com.brinera.planning.olap.HspMemberHelper;
import com.brinera.planning.sca.HspEssMember;
import com.brinera.planning.sql.HspMember;

public final class HspOlapStandIn {

	/** One outline member of a cube. */
	static final class Member implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		String name, parent, formula;
		int consolOp;
		final Map<String, String> aliases = new TreeMap<String, String>();
		final List<String> udas = new ArrayList<String>();
		final List<String> attributes = new ArrayList<String>();
	}

	static final class Cube implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		String name;
		final Map<String, Double> cells = new TreeMap<String, Double>();
		final Map<String, String> variables = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		final Map<String, Member> members = new LinkedHashMap<String, Member>();
		transient Map<String, List<HspLRO>> lros = new TreeMap<String, List<HspLRO>>();
	}

	static final class App implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		String name;
		int type;
		String id;
		/** Kept on disk in folders of their own. */
		transient Map<String, Cube> cubes = new TreeMap<String, Cube>(String.CASE_INSENSITIVE_ORDER);
		final Map<String, byte[]> objects = new TreeMap<String, byte[]>(String.CASE_INSENSITIVE_ORDER);
		/** Per database, the names of the objects put there as calc scripts (type 2); null in an application kept before it. */
		Map<String, TreeSet<String>> calcScripts = new TreeMap<String, TreeSet<String>>(String.CASE_INSENSITIVE_ORDER);
		/** Its own substitution variables, those set without a cube; kept on disk with it. */
		final Map<String, String> variables = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	}

	/** What a handle stands for: who logged in and the active application and cube. */
	static final class Session {
		String server, user, app, cube;
		StringBuilder load;
		/** A new outline's members, put in place of its cube's by EssWriteOutline. */
		Cube staged;
	}

	private static final Map<String, App> apps = new TreeMap<String, App>(String.CASE_INSENSITIVE_ORDER);
	private static final Map<String, String> serverVariables = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	/** The client runtime's own environment: what setEnv, addEssRTCtoPath and EssSetPath set. */
	private static final Map<String, String> environment = new HashMap<String, String>();
	private static final Map<Long, Session> handles = new HashMap<Long, Session>();
	private static long nextHandle = 1000;
	/** The member that each handle given back by EssAddMemberEx names. */
	private static final Map<Long, String> memberHandles = new HashMap<Long, String>();
	/** ARBORPATH/app, where the applications are kept; null until EssSetPath names ARBORPATH. */
	private static File appFolder;
	/** Each file as this process read or wrote it, so that only what changed is written at exit. */
	private static final Map<File, byte[]> onDisk = new HashMap<File, byte[]>();
	/** Applications deleted or renamed here, whose folders go at exit. */
	private static final List<String> removed = new ArrayList<String>();

	private HspOlapStandIn() {
	}

	public static synchronized Object call(String cls, String name, Object[] a) throws Exception {
		switch (name) {
		// start, handles, log in and out
		case "EssGetAPIVersion":
			return 0x00110000;
		case "EssInit": case "EssGInit": case "EssCreateLocalContext": case "EssNewOutline":
			return newHandle(null);
		case "EssGNewGrid": case "EssGGetAPIInstance": case "EssGGetAPIContext":
			return newHandle(session(a[0]));
		case "EssLogin": // caller passes (instance, server, user, password, filters)
			return login((String) a[1], (String) a[2]);
		case "EssLoginEx":
			return login((String) a[1], null);
		case "EssValidateHCtx":
			return handles.containsKey(a[0]);
		case "EssLogout": case "EssTerm": case "EssGTerm": case "EssGDestroyGrid": case "EssDeleteLocalContext":
		case "EssCloseOutline2":
			handles.remove(a[0]);
			return null;
		case "EssGConnect": {
			Session s = session(a[0]);
			s.server = (String) a[1];
			s.user = (String) a[2];
			s.app = (String) a[4];
			s.cube = (String) a[5];
			return null;
		}
		case "EssGDisconnect":
			session(a[0]).app = null;
			return null;
		case "EssSetActive": {
			Session s = session(a[0]);
			cube((String) a[1], (String) a[2], false);
			s.app = (String) a[1];
			s.cube = (String) a[2];
			return null;
		}
		case "EssClearActive":
			session(a[0]).app = null;
			return 0L;
		case "EssGetVersion":
			return 11;
		case "EssGetProcessState":
			return 0;
		case "EssGetServerLocaleString":
			return "English_UnitedStates.Latin1@Binary";

		// applications and cubes
		case "EssCreateApplication":
			app((String) a[1], true);
			return 0L;
		case "EssCreateStorageTypeApplicationEx":
			app((String) a[1], true).type = (Integer) a[2];
			if ((Boolean) a[3])
				session(a[0]).app = (String) a[1];
			return null;
		case "EssDeleteApplication":
			apps.remove(a[1]);
			removed.add((String) a[1]);
			return 0L;
		case "EssRenameApplication": {
			App app = app((String) a[1], false);
			apps.remove(a[1]);
			removed.add((String) a[1]);
			app.name = (String) a[2];
			apps.put(app.name, app);
			return 0L;
		}
		case "EssCreateDatabase": case "EssCreateDatabaseEx":
			cube((String) a[1], (String) a[2], true);
			return name.endsWith("Ex") ? null : (Object) 0L;
		case "EssDeleteDatabase":
			app((String) a[1], false).cubes.remove(a[2]);
			return 0L;
		case "EssRenameDatabase": {
			App app = app((String) a[1], false);
			Cube c = app.cubes.remove(a[2]);
			if (c == null)
				throw new com.brinera.planning.olap.EssbaseException(1L, "Database " + a[2] + " does not exist");
			c.name = (String) a[3];
			app.cubes.put(c.name, c);
			return 0L;
		}
		case "EssListApplicationsEx": {
			List<HspEssApplication> list = new ArrayList<HspEssApplication>();
			for (App app : apps.values()) {
				HspEssApplication e = new HspEssApplication(app.type, app.name);
				list.add(e);
			}
			return list.toArray(new HspEssApplication[0]);
		}
		case "EssListDatabasesEx": {
			App app = apps.get(a[2]);
			List<HspEssCube> list = new ArrayList<HspEssCube>();
			if (app != null)
				for (Cube c : app.cubes.values())
					list.add(new HspEssCube(c.name));
			return list.toArray(new HspEssCube[0]);
		}
		case "EssGetAppType": case "EssGetAppStorageInfo": case "EssGetApplicationFrontEndAppType": {
			App app = apps.get(a[name.equals("EssGetApplicationFrontEndAppType") ? 1 : 2]);
			return app == null ? 0 : app.type;
		}
		case "EssSetApplicationId":
			app((String) a[1], true).id = (String) a[2];
			return null;
		case "EssGetApplicationId": {
			App app = apps.get(a[2]);
			return app == null ? null : app.id;
		}
		case "EssClearData": {
			App app = apps.get(a[1]);
			if (app != null)
				for (Cube c : app.cubes.values())
					c.cells.clear();
			return null;
		}

		// substitution variables: callers pass (handle, server, application, database, name[, value])
		case "EssSetVariable":
			variables((String) a[2], (String) a[3]).put((String) a[4], (String) a[5]);
			return null;
		case "EssDeleteVariable":
			variables((String) a[2], (String) a[3]).remove(a[4]);
			return null;
		case "EssGetVariable":
			return variables((String) a[2], (String) a[3]).get(a[4]);
		case "EssGetVariable2": {
			String value = variables((String) a[2], (String) a[3]).get(a[4]);
			return value == null ? null : new HspEssVariable((String) a[1], (String) a[2], (String) a[3], (String) a[4], value);
		}
		case "EssListVariables": case "EssListVariables2": {
			Map<String, String> vars = variables((String) a[3], (String) a[4]);
			String[][] pairs = new String[vars.size()][];
			HspEssVariable[] list = new HspEssVariable[vars.size()];
			int i = 0;
			for (Map.Entry<String, String> v : vars.entrySet()) {
				pairs[i] = new String[] { v.getKey(), v.getValue() };
				list[i++] = new HspEssVariable((String) a[2], (String) a[3], (String) a[4], v.getKey(), v.getValue());
			}
			return name.endsWith("2") ? (Object) list : pairs;
		}

		// data: grids, data loads, imports
		case "HspLoadGrid":
			grid(session(a[0]), (HspFormGrid) a[1], false);
			return null;
		case "HspSaveGrid":
			grid(session(a[0]), (HspFormGrid) a[1], true);
			return null;
		case "EssBeginDataload": {
			Session s = session(a[0]);
			s.app = (String) a[1];
			s.cube = (String) a[2];
			s.load = new StringBuilder();
			return null;
		}
		case "EssSendString":
			session(a[0]).load.append((String) a[1]).append('\n');
			return null;
		case "EssEndDataload": {
			Session s = session(a[0]);
			List<HspMbrError> errors = load(cube(s.app, s.cube, true), s.load.toString());
			s.load = null;
			return errors.toArray(new HspMbrError[0]);
		}
		case "EssImport": {
			Session s = session(a[0]);
			String app = a[1] != null ? (String) a[1] : s.app, db = a[2] != null ? (String) a[2] : s.cube;
			File f = new File((String) a[4]);
			if (!f.isFile())
				throw new com.brinera.planning.olap.EssbaseException(1L, "Data file " + a[4] + " not found");
			String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			// the rules file (a[3]) names the data file's header records (header.records=<n>): they are no data
			java.util.Properties rules = new java.util.Properties();
			if (a[3] != null && new File((String) a[3]).isFile())
				rules.load(new java.io.StringReader(new String(Files.readAllBytes(new File((String) a[3]).toPath()), StandardCharsets.UTF_8)));
			for (int n = Integer.parseInt(rules.getProperty("header.records", "0").trim()); n > 0; n--)
				text = text.indexOf('\n') < 0 ? "" : text.substring(text.indexOf('\n') + 1);
			return load(cube(app, db, true), text).toArray(new HspMbrError[0]);
		}
		case "EssUpdateCell":
			return true;

		// linked objects, kept per cell
		case "EssAddLRO": {
			Session s = session(a[0]);
			String k = intersection((String[]) a[2]);
			Cube c = cube(s.app, s.cube, true);
			if (!c.lros.containsKey(k))
				c.lros.put(k, new ArrayList<HspLRO>());
			c.lros.get(k).add((HspLRO) a[3]);
			return null;
		}
		case "EssGetLROsForCell": {
			Session s = session(a[0]);
			List<HspLRO> l = cube(s.app, s.cube, true).lros.get(intersection((String[]) a[2]));
			return l == null ? new HspLRO[0] : l.toArray(new HspLRO[0]);
		}
		case "EssRemoveAllLROsFromCell": {
			Session s = session(a[0]);
			cube(s.app, s.cube, true).lros.remove(intersection((String[]) a[2]));
			return null;
		}
		case "EssGetLRO":
			return a[1];
		case "EssDeleteLRO": {
			Session s = session(a[0]);
			for (List<HspLRO> l : cube(s.app, s.cube, true).lros.values())
				l.remove(a[1]);
			return null;
		}
		case "EssGetDBStats": {
			Cube c = cube((String) a[2], (String) a[3], true);
			int dims = 0;
			for (Member m : c.members.values())
				if (m.parent == null)
					dims++;
			return new HspEssDBStats(0, dims, 0, 0, 0, 0, c.cells.size(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		}

		// calculations: CLEARDATA / CLEARBLOCK remove the cells in their FIX, DATAEXPORT writes them
		case "EssCalc": { // (handle, context, calculate: else only validated, script)
			Session s = session(a[0]);
			if ((Boolean) a[2]) {
				calc(s.app, cube(s.app, s.cube, true), (String) a[3]);
			}
			return null;
		}
		case "EssCalcFile": { // (handle, context, handle, application, database, script file or object)
			Session s = session(a[0]);
			String app = a[3] != null ? (String) a[3] : s.app, db = a[4] != null ? (String) a[4] : s.cube;
			File f = a[5] == null ? null : new File((String) a[5]);
			byte[] script = f != null && f.isFile() ? Files.readAllBytes(f.toPath())
					: apps.containsKey(app) && a[5] != null ? app(app, false).objects.get(a[5]) : null;
			if (script == null)
				throw new com.brinera.planning.olap.EssbaseException(1053001L, "Object " + a[5] + " does not exist");
			calc(app, cube(app, db, true), new String(script, StandardCharsets.UTF_8));
			return null;
		}

		// objects (calc scripts, rules, files) kept per application by name
		case "EssPutObject": { // callers pass (handle, application, database, object, local file, type, unlock)
			File f = a[4] == null ? null : new File((String) a[4]);
			app(objectApp(a[0], a[1]), true).objects.put((String) a[3],
					f != null && f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0]);
			if ((Integer) a[5] == 2)
				app(objectApp(a[0], a[1]), true).calcScripts.computeIfAbsent((String) a[2],
						k -> new TreeSet<String>(String.CASE_INSENSITIVE_ORDER)).add((String) a[3]);
			return 0L;
		}
		case "EssCreateObject": // (context, type, application, database, object)
			app(objectApp(a[0], a[2]), true).objects.put((String) a[4], new byte[0]);
			return 0L;
		case "EssGetObject": { // (handle, application, database, object, type, local file or folder)
			App app = apps.get(objectApp(a[0], a[1]));
			byte[] b = app == null ? null : app.objects.get(a[3]);
			if (b == null)
				throw new com.brinera.planning.olap.EssbaseException(1053001L, "Object " + a[3] + " does not exist");
			File dest = new File((String) a[5]);
			if (dest.isDirectory())
				dest = new File(dest, (String) a[3]);
			Files.write(dest.toPath(), b);
			return null;
		}
		case "EssDeleteObject": {
			App app = apps.get(a[1]);
			if (app != null)
				app.objects.remove(a[3]);
			return null;
		}
		case "EssGetCalcList": { // the caller passes (instance, context, user, application, database)
			App app = apps.get(a[3]);
			List<String> calcs = new ArrayList<String>();
			if (app != null && app.calcScripts.containsKey(a[4]))
				for (String calc : app.calcScripts.get(a[4]))
					if (app.objects.containsKey(calc))
						calcs.add(calc);
			return calcs.toArray(new String[0]);
		}

		// MaxL
		case "EssMAXLSessionCreate":
			return new HspMAXLSession();
		case "EssMAXLExec": {
			// export database <app>.<cube> ... to data_file '<file>' writes the cells kept
			java.util.regex.Matcher m = java.util.regex.Pattern.compile(
					"(?is).*export\\s+database\\s+'?([^.'\\s]+)'?\\.'?([^'\\s]+?)'?\\s.*data_file\\s+'([^']+)'.*")
					.matcher((String) a[1]);
			if (m.matches())
				export(m.group(1), m.group(2), m.group(3));
			// alter database <app>.<cube> clear [all] data [in region '{[a],[b]},{[c]}']
			m = java.util.regex.Pattern.compile("(?is).*alter\\s+database\\s+'?([^.'\\s]+)'?\\.'?([^'\\s]+?)'?\\s+clear\\s+(?:all\\s+)?data(.*)")
					.matcher((String) a[1]);
			if (m.matches()) {
				Cube c = cube(m.group(1), m.group(2), true);
				List<List<String>> region = new ArrayList<List<String>>();
				java.util.regex.Matcher set = java.util.regex.Pattern.compile("\\{([^{}]*)\\}").matcher(m.group(3));
				while (set.find()) { // one set: any of its members
					List<String> any = new ArrayList<String>();
					for (List<String> item : items(c, set.group(1).replaceAll("[\\[\\]]", "\"")))
						any.addAll(item);
					region.add(any);
				}
				for (java.util.Iterator<String> i = c.cells.keySet().iterator(); i.hasNext();)
					if (matches(i.next(), region))
						i.remove();
			}
			return 0L;
		}
		case "EssMAXLGetResults": {
			HspMAXLResult r = new HspMAXLResult();
			r.setSize(0, 0);
			return r;
		}

		// outlines
		case "EssOpenOutline": {
			Session s = session(a[0]);
			s.app = (String) a[2];
			return newHandle(s);
		}
		case "EssOpenOutline2": case "EssOpenQueryOutline": {
			Session s = newSession(null);
			s.app = (String) a[1];
			s.cube = (String) a[2];
			return newHandle(s);
		}
		case "EssAddMember": case "EssAddSharedMember": {
			Cube c = outline(a);
			if (c != null)
				addMember(c, (HspEssMember) a[3]);
			return null;
		}
		case "EssMbrAddInOutline": {
			Cube c = outline(a);
			if (c != null)
				for (HspEssMember m : (HspEssMember[]) a[3])
					addMember(c, m);
			return null;
		}
		case "EssMoveMember": case "EssUpdMbrProp": {
			Cube c = outline(a);
			HspEssMember m = (HspEssMember) a[a.length - 1];
			if (c != null && c.members.containsKey(memberName(m)))
				addMember(c, m);
			return null;
		}
		case "EssDeleteMember": {
			Cube c = outline(a);
			if (c != null)
				c.members.remove(memberName((HspEssMember) a[1]));
			return null;
		}
		case "EssDelMbr": {
			Cube c = outline(a);
			if (c != null)
				c.members.remove(a[1]);
			return 0L;
		}
		case "EssRenameMbr": {
			Cube c = outline(a);
			Member m = c == null ? null : c.members.remove(a[1]);
			if (m != null) {
				m.name = (String) a[2];
				c.members.put(m.name, m);
			}
			return 0L;
		}
		case "EssSetMemberFormula": {
			Member m = member(outline(a), (String) a[2]);
			if (m != null)
				m.formula = (String) a[3];
			return null;
		}
		case "EssGetMemberFormula": {
			Member m = member(outline(a), (String) a[2]);
			return m == null ? null : m.formula;
		}
		case "EssCheckUDAonMember": {
			Member m = member(outline(a), (String) a[2]);
			return m != null && m.udas.contains(a[3]);
		}
		case "GetUDAsForMember": {
			Member m = member(outline(a), (String) a[a.length - 1]);
			return m == null ? new String[0] : m.udas.toArray(new String[0]);
		}
		case "EssSetMemberAlias": {
			Member m = member(outline(a), (String) a[2]);
			if (m != null)
				m.aliases.put("Default", (String) a[3]);
			return 0L;
		}
		case "EssDeleteMemberAlias": {
			Member m = member(outline(a), (String) a[2]);
			if (m != null)
				m.aliases.remove(a[3]);
			return null;
		}
		case "EssAddAttrMember": {
			Cube c = outline(a);
			if (c != null) {
				Member m = new Member();
				m.name = (String) a[3];
				m.parent = (String) a[2];
				c.members.put(m.name, m);
			}
			return null;
		}
		case "EssAssociateSCAttrMember": {
			Member m = member(outline(a), (String) a[1]);
			if (m != null && a.length > 4 && a[4] instanceof String && !m.attributes.contains(a[4]))
				m.attributes.add((String) a[4]);
			return null;
		}
		case "EssDisAssociateSCAttrMember": {
			Member m = member(outline(a), (String) a[1]);
			if (m != null && a.length > 4)
				m.attributes.remove(a[4]);
			return null;
		}
		case "GetUserAttributes": {
			Member m = member(outline(a), (String) a[a.length - 1]);
			return m == null ? new String[0] : m.attributes.toArray(new String[0]);
		}
		case "EssOtlQueryMembersEx":
			return select(outline(a), (String) a[4]).toArray(new String[0]);
		case "EssQryMbrEx": {
			Cube c = outline(a);
			List<String> out = new ArrayList<String>();
			if (a[4] != null)
				for (String sel : (String[]) a[4])
					out.addAll(select(c, sel));
			return out.toArray(new String[0]);
		}
		case "QueryMembers": { // (instance, context, application, database, type, options, member, ...)
			Cube c = cube((String) a[2], (String) a[3], true);
			String n = (String) a[6];
			List<String> out = new ArrayList<String>();
			switch ((Integer) a[4]) {
			case 1: out = children(c, n); break;
			case 2: descendants(c, n, out, false); break;
			case 3: descendants(c, n, out, true); break;
			case 7: out = select(c, "@PARENT(" + n + ")"); break;
			case 14: out = select(c, "@ANCESTORS(" + n + ")"); break;
			default: if (c.members.containsKey(n)) out.add(n);
			}
			return out.toArray(new String[0]);
		}
		case "EssListDimensions": {
			Cube c = cube((String) a[2], (String) a[3], true);
			List<HspEssDimension> l = new ArrayList<HspEssDimension>();
			if (c != null)
				for (Member m : c.members.values())
					if (m.parent == null)
						l.add(new HspEssDimension(m.name));
			return l.toArray(new HspEssDimension[0]);
		}
		case "EssListMembers": { // (instance, context, outline, dimension): the dimension's member tree
			Cube c = outline(a);
			Vector<com.brinera.planning.olap.HspEssbaseMember> v = new Vector<com.brinera.planning.olap.HspEssbaseMember>();
			if (c != null)
				for (Member m : c.members.values())
					if (m.parent == null && (a[3] == null || m.name.equalsIgnoreCase((String) a[3])))
						v.add(tree(c, m));
			return v;
		}
		case "EssGetEssMember": case "EssAttributeRestrSupported": case "EssCreateOutlineLocalCopy":
		case "EssVerifyFormula":
			return true;
		case "EssVerifyOutline": case "EssSetOutline": case "EssCreateAliasTable": case "EssDeleteAliasTable":
		case "EssDisassocAttrDim":
			return 0L;
		case "EssRenameMbr2": { // (instance, outline, member, helper): the member and its cells take its new name
			Session s = handles.get(a[1]);
			HspMember hm = (HspMember) a[2];
			String from = ((HspMemberHelper) a[3]).getOldNameIfRenamed(hm), to = hm.getName();
			Cube c = s == null || from == null ? null : cube(s.app, s.cube, true);
			if (c == null || !c.members.containsKey(from))
				return 0L;
			Map<String, Member> renamed = new LinkedHashMap<String, Member>();
			for (Member o : c.members.values()) {
				if (from.equals(o.parent))
					o.parent = to;
				if (from.equals(o.name))
					o.name = to;
				renamed.put(o.name, o);
			}
			c.members.clear();
			c.members.putAll(renamed);
			Map<String, Double> moved = new TreeMap<String, Double>();
			for (java.util.Iterator<Map.Entry<String, Double>> i = c.cells.entrySet().iterator(); i.hasNext();) {
				Map.Entry<String, Double> e = i.next();
				TreeSet<String> names = new TreeSet<String>(Arrays.asList(e.getKey().split("\u0001")));
				if (names.remove(from.toLowerCase())) {
					names.add(to.toLowerCase());
					moved.put(key(names), e.getValue());
					i.remove();
				}
			}
			c.cells.putAll(moved);
			return 0L;
		}
		case "EssAddMemberEx": { // (instance, context, original outline, new outline, plan type, helper, member, parent, previous sibling, flag)
			Session s = handles.get(a[3]);
			HspMember hm = (HspMember) a[6];
			if (s == null || hm == null || hm.getName() == null)
				return 0L;
			if (s.staged == null)
				s.staged = new Cube();
			Member m = new Member();
			// As the server does, a member renamed since the outline was built keeps its old name
			// here and is queued for the refresh's rename pass (EssRenameMbr2), which moves its cells.
			String oldName = a[5] instanceof HspMemberHelper ? ((HspMemberHelper) a[5]).getOldNameIfRenamed(hm) : null;
			if (oldName != null)
				((HspMemberHelper) a[5]).queMemberForRename(hm);
			m.name = oldName != null ? oldName : hm.getName();
			m.parent = memberHandles.get(a[7]);
			// As the server does, the build asks the helper for the member's aliases (the default
			// table comes as null), UDAs, attribute values, consolidation operator and its formula,
			// which the helper queues for the refresh's formula step (EssSetMemberFormula on the written outline).
			if (a[5] instanceof HspMemberHelper) {
				String[][] aliases = ((HspMemberHelper) a[5]).getAliasNames(hm);
				if (aliases != null)
					for (String[] alias : aliases)
						m.aliases.put(alias[0] == null ? "Default" : alias[0], alias[1]);
				String[] udas = ((HspMemberHelper) a[5]).getUDANames(hm);
				if (udas != null)
					m.udas.addAll(Arrays.asList(udas));
				String[] attributes = ((HspMemberHelper) a[5]).getAttribNames(hm);
				if (attributes != null)
					m.attributes.addAll(Arrays.asList(attributes));
				((HspMemberHelper) a[5]).getMemberFormula(hm, false);
				m.consolOp = ((HspMemberHelper) a[5]).getConsolOp(hm);
			}
			s.staged.members.put(m.name, m);
			long h = nextHandle++;
			memberHandles.put(h, m.name);
			return h;
		}
		case "EssWriteOutline": { // (context, outline, application, database)
			Session s = handles.get(a[1]);
			if (s != null && s.staged != null) {
				Cube c = cube((String) a[2], (String) a[3], true);
				c.members.clear();
				c.members.putAll(s.staged.members);
			}
			return null;
		}
		case "DumpOutline": {
			Cube c = outline(a);
			try (Writer w = new FileWriter((String) a[2])) {
				if (c != null)
					for (Member m : c.members.values())
						w.write(m.name + "\t" + (m.parent == null ? "" : m.parent) + "\n");
			}
			return null;
		}

		// environment
		case "getEnv":
			return environment.containsKey(a[0]) ? environment.get(a[0]) : System.getenv((String) a[0]);
		case "setEnv":
			environment.put((String) a[0], (String) a[1]);
			return a[1];
		case "addEssRTCtoPath": {
			String path = environment.containsKey("PATH") ? environment.get("PATH") : System.getenv("PATH");
			environment.put("PATH", path == null ? (String) a[0] : path + File.pathSeparator + a[0]);
			return null;
		}
		case "EssSetPath":
			environment.put("ARBORPATH", (String) a[0]);
			load(new File((String) a[0], "app"));
			return null;

		default:
			return nothing(cls, name);
		}
	}

	/**
	 * Loads the applications kept under the folder (each in place of one of its name held here),
	 * and at the first load has the applications written back there when the JVM ends.
	 */
	private static void load(File folder) throws IOException, ClassNotFoundException {
		if (appFolder == null)
			Runtime.getRuntime().addShutdownHook(new Thread(HspOlapStandIn::save));
		appFolder = folder;
		File[] appDirs = folder.listFiles(File::isDirectory);
		for (File dir : appDirs == null ? new File[0] : appDirs) {
			App app = (App) read(new File(dir, "app.dat"));
			if (app == null)
				continue;
			app.cubes = new TreeMap<String, Cube>(String.CASE_INSENSITIVE_ORDER);
			if (app.calcScripts == null)
				app.calcScripts = new TreeMap<String, TreeSet<String>>(String.CASE_INSENSITIVE_ORDER);
			for (File cubeDir : dir.listFiles(File::isDirectory)) {
				Cube c = (Cube) read(new File(cubeDir, "cube.dat"));
				if (c != null) {
					c.lros = new TreeMap<String, List<HspLRO>>();
					app.cubes.put(c.name, c);
				}
			}
			apps.put(app.name, app);
		}
	}

	private static Object read(File f) throws IOException, ClassNotFoundException {
		if (!f.isFile())
			return null;
		byte[] b = Files.readAllBytes(f.toPath());
		onDisk.put(f, b);
		try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(b))) {
			return in.readObject();
		}
	}

	/** Writes each application and cube that changed, and removes the folders of those deleted. */
	private static synchronized void save() {
		try {
			for (String name : removed)
				if (!apps.containsKey(name))
					delete(new File(appFolder, name));
			for (App app : apps.values()) {
				File dir = new File(appFolder, app.name);
				write(new File(dir, "app.dat"), app);
				File[] cubeDirs = dir.listFiles(File::isDirectory);
				for (File cubeDir : cubeDirs == null ? new File[0] : cubeDirs)
					if (!app.cubes.containsKey(cubeDir.getName()) && onDisk.containsKey(new File(cubeDir, "cube.dat")))
						delete(cubeDir);
				for (Cube c : app.cubes.values())
					write(new File(new File(dir, c.name), "cube.dat"), c);
			}
		} catch (IOException e) {
			System.err.println("The OLAP stand-in could not keep its applications in " + appFolder + ": " + e);
		}
	}

	private static void write(File f, Object o) throws IOException {
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(b)) {
			out.writeObject(o);
		}
		if (Arrays.equals(b.toByteArray(), onDisk.get(f)))
			return;
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), b.toByteArray());
	}

	private static void delete(File f) {
		File[] in = f.listFiles();
		for (File g : in == null ? new File[0] : in)
			delete(g);
		f.delete();
	}

	/** What a call that keeps nothing gives back: an empty array or vector, else null (0, false). */
	private static Object nothing(String cls, String name) throws ClassNotFoundException {
		for (java.lang.reflect.Method m : Class.forName("com.brinera.planning.olap." + cls).getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				Class<?> r = m.getReturnType();
				if (r.isArray())
					return java.lang.reflect.Array.newInstance(r.getComponentType(), 0);
				if (r == Vector.class)
					return new Vector<Object>();
			}
		}
		return null;
	}

	private static String intersection(String[] names) {
		TreeSet<String> set = new TreeSet<String>();
		if (names != null)
			for (String n : names)
				addName(set, n);
		return key(set);
	}

	/** The application that an object call names, else the handle's active one. */
	private static String objectApp(Object handle, Object app) throws com.brinera.planning.olap.EssbaseException {
		if (app != null && ((String) app).length() > 0)
			return (String) app;
		Session s = session(handle);
		return s.app != null ? s.app : "";
	}

	private static long newHandle(Session s) {
		long h = nextHandle++;
		handles.put(h, s != null ? s : newSession(null));
		return h;
	}

	private static Session newSession(String user) {
		Session s = new Session();
		s.user = user;
		return s;
	}

	private static long login(String server, String user) {
		Session s = newSession(user);
		s.server = server;
		long h = nextHandle++;
		handles.put(h, s);
		return h;
	}

	private static Session session(Object handle) throws com.brinera.planning.olap.EssbaseException {
		Session s = handles.get(handle);
		if (s == null) {
			// a handle made before this JVM's stand-in knew it: keep it working
			s = newSession(null);
			handles.put((Long) handle, s);
		}
		return s;
	}

	private static App app(String name, boolean create) throws com.brinera.planning.olap.EssbaseException {
		App app = apps.get(name);
		if (app == null) {
			if (!create)
				throw new com.brinera.planning.olap.EssbaseException(1L, "Application " + name + " does not exist");
			app = new App();
			app.name = name;
			apps.put(name, app);
		}
		return app;
	}

	/** The cube, made when asked to or when it is not there yet (a connection names it first). */
	private static Cube cube(String app, String cube, boolean create) throws com.brinera.planning.olap.EssbaseException {
		if (app == null || cube == null)
			throw new com.brinera.planning.olap.EssbaseException(1L, "No active application and database");
		App a = app(app, true);
		Cube c = a.cubes.get(cube);
		if (c == null) {
			c = new Cube();
			c.name = cube;
			a.cubes.put(cube, c);
		}
		return c;
	}

	private static Map<String, String> variables(String app, String cube) throws com.brinera.planning.olap.EssbaseException {
		if (app == null || app.length() == 0)
			return serverVariables;
		if (cube == null || cube.length() == 0)
			return app(app, true).variables;
		return cube(app, cube, true).variables;
	}

	/** The cube of the first handle among the arguments that has an application; null when none has. */
	private static Cube outline(Object[] a) throws com.brinera.planning.olap.EssbaseException {
		for (Object h : a) {
			Session s = h instanceof Long ? handles.get(h) : null;
			if (s == null || s.app == null)
				continue;
			App app = app(s.app, true);
			if (s.cube != null)
				return cube(s.app, s.cube, true);
			if (app.cubes.isEmpty())
				return cube(s.app, s.app, true);
			return app.cubes.values().iterator().next();
		}
		return null;
	}

	/** Members of an outline query: @CHILDREN, @ICHILDREN, @DESCENDANTS, @IDESCENDANTS, @PARENT,
	 *  @ANCESTORS, @LEVMBRS(x,0) and @RELATIVE(x,0) (leaves) or plain names, comma separated. */
	private static List<String> select(Cube c, String selection) {
		List<String> out = new ArrayList<String>();
		if (c == null || selection == null)
			return out;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(@\\w+)\\s*\\(\\s*\"?([^\",)]+)\"?\\s*(?:,[^)]*)?\\)|\"([^\"]+)\"|([^,\\s\"@][^,\"]*)").matcher(selection);
		while (m.find()) {
			if (m.group(1) == null) {
				String n = (m.group(3) != null ? m.group(3) : m.group(4)).trim();
				if (c.members.containsKey(n))
					out.add(n);
				continue;
			}
			String f = m.group(1).toUpperCase(), n = m.group(2).trim();
			if (f.equals("@ICHILDREN") || f.equals("@ICHILD") || f.equals("@IDESCENDANTS") || f.equals("@IDESC"))
				if (c.members.containsKey(n))
					out.add(n);
			if (f.endsWith("CHILDREN") || f.endsWith("CHILD"))
				out.addAll(children(c, n));
			else if (f.endsWith("DESCENDANTS") || f.endsWith("DESC"))
				descendants(c, n, out, false);
			else if (f.equals("@LEVMBRS") || f.equals("@DIMBOTTOM") || f.equals("@RELATIVE")) {
				if (f.equals("@RELATIVE") && c.members.containsKey(n) && children(c, n).isEmpty())
					out.add(n);
				descendants(c, n, out, true);
			}
			else if (f.equals("@PARENT") || f.equals("@ANCESTORS") || f.equals("@IANCESTORS")) {
				if (f.equals("@IANCESTORS") && c.members.containsKey(n))
					out.add(n);
				for (Member p = member(c, member(c, n) == null ? null : member(c, n).parent); p != null; p = member(c, p.parent)) {
					out.add(p.name);
					if (f.equals("@PARENT"))
						break;
				}
			}
		}
		return out;
	}

	private static com.brinera.planning.olap.HspEssbaseMember tree(Cube c, Member m) {
		com.brinera.planning.olap.HspEssbaseMember e = new com.brinera.planning.olap.HspEssbaseMember();
		e.setName(m.name);
		e.setHasMbrFormula(m.formula != null && m.formula.length() > 0);
		for (String child : children(c, m.name))
			e.addMember(tree(c, c.members.get(child)));
		return e;
	}

	private static List<String> children(Cube c, String parent) {
		List<String> out = new ArrayList<String>();
		for (Member m : c.members.values())
			if (m.parent != null && m.parent.equalsIgnoreCase(parent))
				out.add(m.name);
		return out;
	}

	private static void descendants(Cube c, String parent, List<String> out, boolean leavesOnly) {
		for (String n : children(c, parent)) {
			List<String> below = children(c, n);
			if (!leavesOnly || below.isEmpty())
				out.add(n);
			descendants(c, n, out, leavesOnly);
		}
	}

	private static Member member(Cube c, String name) {
		return c == null || name == null ? null : c.members.get(name);
	}

	private static boolean isIn(Cube c, Member m, String dim) {
		for (int i = 0; m != null && i < 100; i++) {
			if (dim.equalsIgnoreCase(m.name))
				return true;
			m = m.parent == null ? null : c.members.get(m.parent);
		}
		return false;
	}

	private static String memberName(HspEssMember e) {
		HspMember m = e.getHspMember();
		return m == null ? null : m.getName();
	}

	private static void addMember(Cube c, HspEssMember e) {
		HspMember hm = e.getHspMember();
		if (hm == null || hm.getName() == null)
			return;
		Member m = c.members.get(hm.getName());
		if (m == null) {
			m = new Member();
			m.name = hm.getName();
			c.members.put(m.name, m);
		}
		m.parent = e.getParentName();
		if (e.getMemberFormula() != null)
			m.formula = e.getMemberFormula();
		m.udas.clear();
		for (int i = 0; i < e.getUDAsize(); i++)
			m.udas.add(e.getUDA(i));
	}

	/** The key of a cell: its member names, sorted and without case. */
	private static String key(TreeSet<String> names) {
		StringBuilder b = new StringBuilder();
		for (String n : names)
			b.append(n).append('\u0001');
		return b.toString();
	}

	private static void addName(TreeSet<String> names, String n) {
		if (n != null && n.length() > 0 && !n.startsWith("#"))
			names.add(n.toLowerCase());
	}

	/** A grid cell's member name: HspFormCell.getEssName gives the name's length as a char, then the name. */
	private static String essName(String lengthAndName) {
		if (lengthAndName != null && lengthAndName.length() > 0 && lengthAndName.charAt(0) == lengthAndName.length() - 1)
			return lengthAndName.substring(1);
		return lengthAndName;
	}

	/** Saves the grid's data cells to its cube, or fills them from it (missing where nothing is kept). */
	private static void grid(Session s, HspFormGrid g, boolean save) throws com.brinera.planning.olap.EssbaseException {
		String app = s.app != null ? s.app : g.getAppName();
		String cubeName = s.cube != null ? s.cube : g.getCubeName();
		Cube c = cube(app, cubeName, true);
		TreeSet<String> fixed = new TreeSet<String>();
		// The POV and the current page: row 0 holds them, not column headers.
		HspFormCell[] page = g.getCurrentStaticMembers();
		if (page != null)
			for (HspFormCell p : page)
				if (p != null)
					addName(fixed, p.getEssName() != null ? essName(p.getEssName()) : p.getName());
		int firstRow = g.getFirstDataRow(), firstCol = g.getFirstDataCol();
		for (int r = firstRow; r < g.getNumRows(); r++) {
			for (int col = firstCol; col < g.getNumCols(); col++) {
				if (g.isCurrencyIdCell(r, col))
					continue;
				TreeSet<String> names = new TreeSet<String>(fixed);
				// an empty row header repeats the member above it (the input value and input currency blocks)
				for (int i = 0; i < firstCol; i++) {
					int a = r;
					while (a > firstRow && g.getCellEssName(a, i) == null)
						a--;
					addName(names, essName(g.getCellEssName(a, i)));
				}
				for (int i = 1; i < firstRow; i++)
					addName(names, essName(g.getCellEssName(i, col)));
				String k = key(names);
				if (save) {
					int type = g.getCellType(r, col);
					if (type == 7 || type == 16)
						c.cells.remove(k);
					else if (type != 4 && type != 6)
						c.cells.put(k, g.getCellVal(r, col));
				} else {
					Double v = c.cells.get(k);
					if (v == null)
						g.setCellType(r, col, 7);
					else {
						g.setCellType(r, col, 3);
						g.setCellVal(r, col, v.doubleValue());
					}
				}
			}
		}
	}

	/** Loads data lines (member names, quoted or not, then the value) into the cube's cells. */
	private static List<HspMbrError> load(Cube c, String text) {
		List<HspMbrError> errors = new ArrayList<HspMbrError>();
		String[] lines = text.split("\r?\n|\r");
		// a column export (a line of the outline's dimensions, then the column members): each
		// line after them names the row dimensions' members, then a value per column member
		int first = 0;
		while (first < lines.length && tokens(lines[first].replace("\ufeff", "")).isEmpty())
			first++;
		List<String> header = first < lines.length ? tokens(lines[first].replace("\ufeff", "")) : new ArrayList<String>();
		List<String> dims = new ArrayList<String>();
		for (String d : dimensions(c))
			dims.add(d.toLowerCase());
		boolean columns = header.size() > 1 && first + 1 < lines.length;
		for (String h : header)
			columns &= dims.contains(h.toLowerCase());
		if (columns) {
			List<String> cols = tokens(lines[first + 1]);
			for (int i = first + 2; i < lines.length; i++) {
				List<String> t = tokens(lines[i]);
				int rowDims = t.size() - cols.size(); // the header may or may not name the column dimension
				if (rowDims < 1)
					continue;
				for (int j = 0; j < cols.size() && rowDims + j < t.size(); j++) {
					TreeSet<String> names = new TreeSet<String>();
					for (int k = 0; k < rowDims; k++)
						addName(names, t.get(k));
					addName(names, cols.get(j));
					String v = t.get(rowDims + j);
					if (v.toLowerCase().startsWith("#mi") || v.equalsIgnoreCase("NULL"))
						c.cells.remove(key(names));
					else
						try {
							c.cells.put(key(names), Double.valueOf(v.replace(",", "")));
						} catch (NumberFormatException e) {
							errors.add(new HspMbrError(HspMbrError.ESS_MBRERR_UNKNOWN, v, lines[i]));
						}
				}
			}
			return errors;
		}
		for (String line : lines) {
			List<String> tokens = tokens(line.replace("\ufeff", ""));
			if (tokens.isEmpty())
				continue;
			String last = tokens.remove(tokens.size() - 1);
			TreeSet<String> names = new TreeSet<String>();
			for (String t : tokens)
				addName(names, t);
			if (last.toLowerCase().startsWith("#mi")) {
				c.cells.remove(key(names));
				continue;
			}
			try {
				c.cells.put(key(names), Double.valueOf(last.replace(",", "")));
			} catch (NumberFormatException e) {
				errors.add(new HspMbrError(HspMbrError.ESS_MBRERR_UNKNOWN, last, line));
			}
		}
		return errors;
	}

	private static List<String> tokens(String line) {
		List<String> t = new ArrayList<String>();
		int i = 0, n = line.length();
		while (i < n) {
			char ch = line.charAt(i);
			if (Character.isWhitespace(ch) || ch == ',') {
				i++;
			} else if (ch == '"') {
				int j = line.indexOf('"', i + 1);
				if (j < 0)
					j = n;
				t.add(line.substring(i + 1, j));
				i = j + 1;
			} else {
				int j = i;
				while (j < n && !Character.isWhitespace(line.charAt(j)) && line.charAt(j) != ',' && line.charAt(j) != '"')
					j++;
				t.add(line.substring(i, j));
				i = j;
			}
		}
		return t;
	}

	/** Runs the parts of a calc script that touch kept cells; all else is accepted as done. */
	private static void calc(String app, Cube c, String script) throws IOException, com.brinera.planning.olap.EssbaseException {
		// the application's own substitution variables where the cube has none of that name
		for (Map.Entry<String, String> v : app(app, true).variables.entrySet())
			if (!c.variables.containsKey(v.getKey()))
				script = script.replaceAll("(?i)&" + java.util.regex.Pattern.quote(v.getKey()) + "\\b", java.util.regex.Matcher.quoteReplacement(v.getValue()));
		List<List<String>> fix = new ArrayList<List<String>>();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile(
				"(?is)\\bENDFIX\\b|\\bFIX\\s*\\(((?:[^()]|\\([^()]*\\))*)\\)|\\bCLEARDATA\\s+([^;]+);|\\bCLEARBLOCK\\b[^;]*;"
				+ "|\\bDATAEXPORT\\s+\"[^\"]*\"\\s+\"[^\"]*\"\\s+\"([^\"]+)\"[^;]*;"
				+ "|\\bDATACOPY\\s+([^;]+?)\\s+TO\\s+([^;]+);").matcher(script);
		List<Integer> depth = new ArrayList<Integer>();
		while (m.find()) {
			String t = m.group().trim().toUpperCase();
			if (t.startsWith("ENDFIX")) {
				if (!depth.isEmpty())
					for (int n = depth.remove(depth.size() - 1); n > 0; n--)
						fix.remove(fix.size() - 1);
			} else if (m.group(1) != null) {
				List<List<String>> items = byDimension(c, items(c, m.group(1)));
				fix.addAll(items);
				depth.add(items.size());
			} else if (m.group(3) != null) {
				// a path on this machine gets the file; a server path (app\cube\name.txt) becomes
				// the application's text object "name", which EssGetObject hands out
				StringBuilder out = new StringBuilder();
				java.util.regex.Matcher col = java.util.regex.Pattern.compile("(?is)DATAEXPORTCOLHEADER\\s+\"([^\"]+)\"").matcher(script);
				if (script.toUpperCase().matches("(?s).*DATAEXPORTDIMHEADER\\s+ON.*"))
					columns(c, fix, col.find() ? col.group(1) : null, out);
				else
					for (Map.Entry<String, Double> e : c.cells.entrySet())
						if (matches(e.getKey(), fix))
							out.append(line(e.getKey(), e.getValue()));
				File f = new File(m.group(3));
				if (f.isAbsolute()) {
					Files.write(f.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
				} else {
					String[] parts = m.group(3).split("[\\\\/]");
					String name = parts[parts.length - 1].replaceFirst("\\.[^.]*$", "");
					app(parts.length > 2 ? parts[0] : app, true).objects.put(name, out.toString().getBytes(StandardCharsets.UTF_8));
				}
			} else if (m.group(4) != null) {
				// DATACOPY a->b TO c->d: each kept cell in the FIX that holds the source members
				// is copied to the cell with the target members in their place
				List<List<String>> from = items(c, m.group(4).replace("->", ",")), to = items(c, m.group(5).replace("->", ","));
				List<List<String>> all = new ArrayList<List<String>>(fix);
				all.addAll(from);
				Map<String, Double> copies = new TreeMap<String, Double>();
				for (Map.Entry<String, Double> e : c.cells.entrySet()) {
					if (!matches(e.getKey(), all))
						continue;
					TreeSet<String> names = new TreeSet<String>(java.util.Arrays.asList(e.getKey().split("\u0001")));
					names.remove("");
					for (int i = 0; i < from.size() && i < to.size(); i++) {
						names.removeAll(from.get(i));
						names.addAll(to.get(i));
					}
					copies.put(key(names), e.getValue());
				}
				c.cells.putAll(copies);
			} else {
				List<List<String>> all = new ArrayList<List<String>>(fix);
				if (m.group(2) != null)
					all.addAll(items(c, m.group(2)));
				for (java.util.Iterator<String> i = c.cells.keySet().iterator(); i.hasNext();)
					if (matches(i.next(), all))
						i.remove();
			}
		}
	}

	/** The outline's dimensions (members without a parent), in outline order. */
	private static List<String> dimensions(Cube c) {
		List<String> dims = new ArrayList<String>();
		for (Member m : c.members.values())
			if (m.parent == null)
				dims.add(m.name);
		return dims;
	}

	/** The outline member of a name of any case, and its dimension; null when not in the outline. */
	private static String[] placeOf(Cube c, Map<String, Member> lower, String name) {
		Member m = lower.get(name.toLowerCase());
		if (m == null)
			return null;
		Member root = m;
		for (int i = 0; root.parent != null && i < 100; i++)
			root = lower.get(root.parent.toLowerCase());
		return root == null ? null : new String[] { m.name, root.name };
	}

	private static Map<String, Member> lower(Cube c) {
		Map<String, Member> lower = new HashMap<String, Member>();
		for (Member m : c.members.values())
			lower.put(m.name.toLowerCase(), m);
		return lower;
	}

	/**
	 * Writes the cells in the FIX as a column export with a dimension header: the dimensions
	 * (the column dimension last), the column dimension's members, then one line per
	 * combination of the other dimensions' members with a value (or #MI) per column member.
	 */
	private static void columns(Cube c, List<List<String>> fix, String colDim, StringBuilder out) {
		List<String> dims = dimensions(c);
		if (dims.isEmpty())
			return;
		if (colDim == null || !dims.contains(colDim))
			colDim = dims.get(0);
		dims.remove(colDim);
		Map<String, Member> lower = lower(c);
		Map<String, Map<String, Double>> rows = new TreeMap<String, Map<String, Double>>();
		TreeSet<String> colsSeen = new TreeSet<String>();
		for (Map.Entry<String, Double> e : c.cells.entrySet()) {
			if (!matches(e.getKey(), fix))
				continue;
			Map<String, String> byDim = new HashMap<String, String>();
			for (String n : e.getKey().split("\u0001")) {
				String[] place = n.length() == 0 ? null : placeOf(c, lower, n);
				if (place != null)
					byDim.put(place[1], place[0]);
			}
			if (!byDim.containsKey(colDim) || byDim.size() != dims.size() + 1)
				continue;
			StringBuilder row = new StringBuilder();
			for (String d : dims)
				row.append('"').append(byDim.get(d)).append("\",");
			if (!rows.containsKey(row.toString()))
				rows.put(row.toString(), new HashMap<String, Double>());
			rows.get(row.toString()).put(byDim.get(colDim), e.getValue());
			colsSeen.add(byDim.get(colDim));
		}
		// no cell in the FIX: the columns are still the column dimension's members that it names
		for (List<String> item : colsSeen.isEmpty() ? fix : new ArrayList<List<String>>())
			for (String n : item) {
				String[] place = placeOf(c, lower, n);
				if (place != null && place[1].equals(colDim))
					colsSeen.add(place[0]);
			}
		List<String> cols = new ArrayList<String>();
		for (Member m : c.members.values())
			if (colsSeen.contains(m.name))
				cols.add(m.name);
		for (String d : dims)
			out.append('"').append(d).append("\",");
		out.append('"').append(colDim).append("\"\n");
		for (int i = 0; i < cols.size(); i++)
			out.append(i > 0 ? "," : "").append('"').append(cols.get(i)).append('"');
		out.append('\n');
		for (Map.Entry<String, Map<String, Double>> r : rows.entrySet()) {
			out.append(r.getKey());
			for (int i = 0; i < cols.size(); i++) {
				Double v = r.getValue().get(cols.get(i));
				out.append(i > 0 ? "," : "").append(v == null ? "#MI" : String.valueOf(v));
			}
			out.append('\n');
		}
	}

	/** A FIX's items, those of one dimension joined: a cell is in the FIX when it holds one of each. */
	private static List<List<String>> byDimension(Cube c, List<List<String>> items) {
		Map<String, Member> lower = lower(c);
		Map<String, List<String>> dims = new LinkedHashMap<String, List<String>>();
		List<List<String>> out = new ArrayList<List<String>>();
		for (List<String> item : items) {
			String[] place = item.isEmpty() ? null : placeOf(c, lower, item.get(0));
			if (place == null) {
				out.add(item);
			} else if (dims.containsKey(place[1])) {
				dims.get(place[1]).addAll(item);
			} else {
				List<String> any = new ArrayList<String>(item);
				dims.put(place[1], any);
				out.add(any);
			}
		}
		return out;
	}

	/** Each comma-separated item of a member list, as the names it stands for (lower case). */
	private static List<List<String>> items(Cube c, String list) {
		List<List<String>> out = new ArrayList<List<String>>();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("@\\w+\\s*\\([^()]*\\)|\"[^\"]*\"|[^,\\s\"]+").matcher(list);
		while (m.find()) {
			String item = m.group();
			List<String> names = new ArrayList<String>();
			if (item.startsWith("@"))
				names.addAll(select(c, item));
			else if (item.startsWith("&"))
				names.add(c.variables.getOrDefault(item.substring(1), item));
			else
				names.add(item.replace("\"", ""));
			for (int i = 0; i < names.size(); i++)
				names.set(i, names.get(i).toLowerCase());
			out.add(names);
		}
		return out;
	}

	private static boolean matches(String key, List<List<String>> items) {
		List<String> names = java.util.Arrays.asList(key.split("\u0001"));
		for (List<String> item : items) {
			boolean any = false;
			for (String n : item)
				any |= names.contains(n);
			if (!any)
				return false;
		}
		return true;
	}

	private static String line(String key, Double value) {
		StringBuilder b = new StringBuilder();
		for (String n : key.split("\u0001"))
			if (n.length() > 0)
				b.append('"').append(n).append("\" ");
		return b.append(value).append('\n').toString();
	}

	// The OLAP server's client API stand-in (stubs/com/essbase/api) reaches this same server here.

	/** Starts the server as the program does: HspEssbaseEnv.init points it at ARBORPATH. */
	public static void start() {
		try {
			com.brinera.planning.olap.HspEssbaseEnv.init();
		} catch (Throwable t) {
			// no native library in this JVM: the server keeps its applications in memory only
		}
	}

	public static synchronized List<String> applicationNames() {
		return new ArrayList<String>(apps.keySet());
	}

	public static synchronized List<String> cubeNames(String app) {
		return apps.containsKey(app) ? new ArrayList<String>(apps.get(app).cubes.keySet()) : new ArrayList<String>();
	}

	/** Creates the application, and its cube when one is named. */
	public static synchronized void create(String app, String cube) throws com.brinera.planning.olap.EssbaseException {
		if (cube == null)
			app(app, true);
		else
			cube(app, cube, true);
	}

	/** The value of the cell of the given members; null where none is kept. */
	public static synchronized Double cell(String app, String cube, java.util.Collection<String> members)
			throws com.brinera.planning.olap.EssbaseException {
		TreeSet<String> names = new TreeSet<String>();
		for (String n : members)
			addName(names, n);
		return cube(app, cube, true).cells.get(key(names));
	}

	/** Sets the cell of the given members, or removes it for null. */
	public static synchronized void setCell(String app, String cube, java.util.Collection<String> members, Double value)
			throws com.brinera.planning.olap.EssbaseException {
		TreeSet<String> names = new TreeSet<String>();
		for (String n : members)
			addName(names, n);
		if (value == null)
			cube(app, cube, true).cells.remove(key(names));
		else
			cube(app, cube, true).cells.put(key(names), value);
	}

	/** The cube's outline members as the bytes of its outline file; null for a cube without an outline. */
	public static synchronized byte[] outline(String app, String cube) throws IOException {
		Cube c = apps.containsKey(app) ? apps.get(app).cubes.get(cube) : null;
		if (c == null || c.members.isEmpty())
			return null;
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(b)) {
			out.writeObject(new LinkedHashMap<String, Member>(c.members));
		}
		return b.toByteArray();
	}

	/** Puts the members of an outline file that {@link #outline} gave in place of the cube's. */
	@SuppressWarnings("unchecked")
	public static synchronized void setOutline(String app, String cube, byte[] outline) throws Exception {
		try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(outline))) {
			Map<String, Member> members = (Map<String, Member>) in.readObject();
			Cube c = cube(app, cube, true);
			c.members.clear();
			c.members.putAll(members);
		}
	}

	/** Writes the cells kept for a cube, one line a cell: quoted members, then the value. */
	public static synchronized void export(String app, String cube, String file) throws IOException, com.brinera.planning.olap.EssbaseException {
		try (Writer w = new FileWriter(file)) {
			for (Map.Entry<String, Double> e : cube(app, cube, true).cells.entrySet())
				w.write(line(e.getKey(), e.getValue()));
		}
	}
}
