package com.jd.maikangapp.uitl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The checks the forms run before they send a phone number or an ID card number.
 */
public class AbStrUtilTest {

	@Test
	public void mobileNumberIsElevenDigitsStartingWith13To19() {
		assertTrue(AbStrUtil.isMobileNo("13800138000"));
		assertTrue(AbStrUtil.isMobileNo("19912345678"));
		assertFalse(AbStrUtil.isMobileNo("12800138000"));
		assertFalse(AbStrUtil.isMobileNo("1380013800"));
		assertFalse(AbStrUtil.isMobileNo("138001380001"));
		// The forms check the text as typed, so surrounding spaces make it wrong.
		assertFalse(AbStrUtil.isMobileNo(" 13800138000"));
	}

	@Test
	public void idCardNeedsRealBirthDateAndMatchingCheckCharacter() {
		assertTrue(AbStrUtil.isRealIDCard("11010519491231002X"));
		assertTrue(AbStrUtil.isRealIDCard("11010519491231002x"));
		assertTrue(AbStrUtil.isRealIDCard("110105200002290013"));
		assertFalse(AbStrUtil.isRealIDCard("110105194912310021"));
		assertFalse(AbStrUtil.isRealIDCard("110105199902290013"));
		assertFalse(AbStrUtil.isRealIDCard("11010519491231002"));
		assertFalse(AbStrUtil.isRealIDCard("01010519491231002X"));
	}
}
