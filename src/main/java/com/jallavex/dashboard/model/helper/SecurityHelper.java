/*
 * Builds a SecurityAdapter for each element that starts from a central access level and then only
 * ever clears its read, update and delete flags. The flags are narrowed in turn by a system flag,
 * a profile threshold, and the relation between the caller's entity and the element's entity.
 * Relations are looked up through getRelation, which caches them per helper instance in a
 * two-level map keyed by the two entity oids. The list variant runs the single-element create on
 * each entry and keeps only readable adapters.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.I18nElement;
import com.jallavex.dashboard.interfaces.ProfileRestriction;
import com.jallavex.dashboard.interfaces.SystemRestriction;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanEntity;
import com.jallavex.dashboard.value.data.BeanExecutionContext;
import com.jallavex.dashboard.value.data.BeanSession;
import com.jallavex.dashboard.value.data.BeanUser;
import com.jallavex.dashboard.value.data.BeanUserExecutionContext;
import com.jallavex.dashboard.value.data.OwnerEntity;
import com.jallavex.dashboard.value.data.SecurityAdapter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SecurityHelper {
	public static final int ACCESS_NONE = 0;
	public static final int ACCESS_READ_ONLY = 1;
	public static final int ACCESS_ALL = 2;

	private final EntityDao entityDao;
	private final Map<Integer, Map<Integer, EntityDao.Relation>> cache = new HashMap<>();

	private SecurityHelper(EntityDao entityDao) {
		this.entityDao = entityDao;
	}

	public static SecurityHelper getInstance(DaoFactory daoFactory) {
		return new SecurityHelper(daoFactory.getEntityDao());
	}

	/**
	 * Creates an adapter for the given element and supplied ACCESS_LEVEL
	 */
	public SecurityAdapter create(I18nElement elt, ExpressionEvaluationData data, int accessLevel)
			throws DashboardException {
		if (elt == null) {
			return null;
		}

		if (elt instanceof SecurityAdapter) {
			return (SecurityAdapter) elt;
		}

		SecurityAdapter sa = new SecurityAdapter(elt);

		// A caller with profile 0 is capped at read-only even when ACCESS_ALL is requested, so
		// create(elt, data with profile 0, 2) behaves as if level 1 were passed.
		if (data.getProfile() == 0 && accessLevel == ACCESS_ALL) {
			accessLevel = ACCESS_READ_ONLY;
		}
		// Central access level
		switch (accessLevel) {
		case ACCESS_ALL:
			break;
		case ACCESS_READ_ONLY:
			sa.setUpdate(false);
			sa.setDelete(false);
			break;
		// Any level other than 1 or 2, for example 0 or 5, denies read, update and delete.
		default:
			sa.setRead(false);
			sa.setUpdate(false);
			sa.setDelete(false);
			break;
		}

		// "System" restriction
		if (sa.isDelete() && elt instanceof SystemRestriction) {
			SystemRestriction sr = (SystemRestriction) elt;
			if (sr.getSystem()) {
				sa.setDelete(false);
			}
		}

		// Profile restriction
		if ((sa.isRead() || sa.isUpdate() || sa.isDelete()) && elt instanceof ProfileRestriction) {
			ProfileRestriction pr = (ProfileRestriction) elt;
			// A caller with profile 1 on an element requiring profile 3 loses every right.
			if (data.getProfile() < pr.getProfile()) {
				sa.setRead(false);
				sa.setUpdate(false);
				sa.setDelete(false);
			}
		}

		if (elt instanceof Bean) {
			if (elt instanceof OwnerEntity) {
				EntityDao.Relation relation = getRelation(data.getEntityOid(), ((OwnerEntity) elt).getOwnerEntOID());
				update(relation, sa);
			} else if (elt instanceof BeanEntity && elt.getObjectID() != 0) {
				EntityDao.Relation relation = getRelation(data.getEntityOid(), ((BeanEntity) elt).getObjectID());
				update(relation, sa);
			} else if (elt instanceof BeanExecutionContext) {
				EntityDao.Relation relation = getRelation(data.getEntityOid(),
						((BeanExecutionContext) elt).getEntityOid());
				update(relation, sa);
			} else if (elt instanceof BeanUser) {
				BeanUser def = (BeanUser) elt;
				List<BeanUserExecutionContext> newList = def.getExecutionContextList();

				// The copy is needed because the bean's own list is cleared and refilled in place,
				// leaving only CHILD or SAME execution contexts on the bean itself.
				List<BeanUserExecutionContext> oldList = new ArrayList<>(newList);
				newList.clear();

				for (BeanUserExecutionContext uec : oldList) {
					// This lookup goes straight to the DAO and does not use or fill the relation
					// cache.
					EntityDao.Relation r = entityDao.getRelation(data.getEntityOid(), uec.getEntityOid());
					switch (r) {
					case CHILD:
					case SAME:
						newList.add(uec);
						update(r, sa);
						break;
					default:
						break;
					}
				}

				// A user whose contexts were all filtered out loses every right; a user with an
				// empty list to begin with keeps them.
				if (newList.isEmpty() && !oldList.isEmpty()) {
					sa.setRead(false);
					sa.setDelete(false);
					sa.setUpdate(false);
				}
				// The current user can never delete their own user record.
				if (elt.getObjectID() == data.getUserOid().intValue()) {
					sa.setDelete(false);
				}

			}
		}

		if (elt instanceof BeanSession) {
			sa.setDelete(false);
		}

		return sa;
	}

	/**
	 * NONE clears all three flags, PARENT leaves only read, and CHILD or SAME change nothing.
	 */
	private void update(EntityDao.Relation relation, SecurityAdapter sa) {
		switch (relation) {
		case NONE:
			sa.setDelete(false);
			sa.setRead(false);
			sa.setUpdate(false);
			break;
		case PARENT:
			sa.setUpdate(false);
			sa.setDelete(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Creates a list of {@link SecurityAdapter}'s for the given elements and
	 * supplied access level
	 */
	public List<SecurityAdapter> create(List<? extends I18nElement> list, ExpressionEvaluationData data,
			int accessLevel) throws DashboardException {
		if (list == null) {
			return null;
		}
		List<SecurityAdapter> newList = new ArrayList<>();

		// Walking backwards means the result is in reverse input order: input [a, b, c] yields [c,
		// b, a], minus unreadable items.
		for (int i = list.size() - 1; i >= 0; i--) {
			I18nElement elt = list.get(i);
			SecurityAdapter sa = create(elt, data, accessLevel);

			if (sa.isRead()) {
				newList.add(sa);
			}
		}
		return newList;
	}

	public EntityDao.Relation getRelation(int e1, int e2) {
		Integer en1 = Integer.valueOf(e1);
		Integer en2 = Integer.valueOf(e2);
		// Entries are never evicted, so the cache lives as long as this helper; getInstance always
		// returns a fresh instance with an empty cache.
		Map<Integer, EntityDao.Relation> map = cache.get(en1);
		EntityDao.Relation relation = null;
		if (map == null) {
			map = new HashMap<>();
			cache.put(en1, map);
		} else {
			relation = map.get(en2);
		}
		if (relation == null) {
			relation = entityDao.getRelation(e1, e2);
			map.put(en2, relation);
		}

		return relation;
	}

}
