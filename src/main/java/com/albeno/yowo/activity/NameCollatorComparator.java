/*
 * Orders MusicItem objects by their musicType text with a China-locale collator;
 * RefreshListsRunnable uses it to sort the fetched music list.
 */
package com.albeno.yowo.activity;

import java.text.CollationKey;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

import com.albeno.yowo.model.MusicItem;

/**
 * 实现对名字的排序
 */
class NameCollatorComparator implements Comparator {

	final HomeActivity activity;

	private RuleBasedCollator collator;

	public NameCollatorComparator(HomeActivity activity) {
		this.activity = activity;
		
		collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
	}

	public int compareByName(MusicItem p1, MusicItem p2) {
		CollationKey key1 = collator.getCollationKey(p1.musicType);
		CollationKey key2 = collator.getCollationKey(p2.musicType);
		// Keys are built, but the comparison runs the collator on their source strings, which are
		// the same text as musicType.
		return collator.compare(key1.getSourceString(), key2.getSourceString());
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByName((MusicItem) lhs, (MusicItem) rhs);
	}
}
