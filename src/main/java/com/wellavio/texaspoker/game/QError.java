/*
 * Defines error codes as string constants. NOERROR is a non-numeric marker; each of the others is
 * a five-digit, zero-padded code whose digits match the number at the end of its constant name.
 * The codes fall into blocks 00000 to 00021, 00201 to 00211, 00401 to 00408, 00601 to 00685 and
 * 00801 to 00803. The class declares constants only and has no behavior.
 */
package com.wellavio.texaspoker.game;

/**
 * Every field is a compile-time String constant, so the compiler inlines each value into the code
 * that refers to it; a changed value only reaches those callers once they are recompiled too.
 */
public class QError {

	/**
	 * Distinct from ANDROIDPHP00: it is a word rather than a code, so any handling that treats
	 * codes as digits must deal with it separately.
	 */
	public static final String NOERROR = "NOERROR"; 
	
	/**
	 * The leading zeros are part of each value, so compare these as strings with equals. Parsing
	 * one to int turns "00000" into 0 and "00201" into 201, which loses the padding.
	 */
	public static final String ANDROIDPHP00 = "00000";
	
	/**
	 * First block, 00001 to 00021, with one constant per code in order and no gaps.
	 */
	public static final String ANDROIDPHP01 = "00001";
	public static final String ANDROIDPHP02 = "00002";
	public static final String ANDROIDPHP03 = "00003";
	public static final String ANDROIDPHP04 = "00004";
	public static final String ANDROIDPHP05 = "00005";
	public static final String ANDROIDPHP06 = "00006";
	public static final String ANDROIDPHP07 = "00007";
	public static final String ANDROIDPHP08 = "00008";
	public static final String ANDROIDPHP09 = "00009";
	/**
	 * From here on the name has an extra 0 before the number, as in ANDROIDPHP010 for 00010, but
	 * the value keeps the same five-digit form.
	 */
	public static final String ANDROIDPHP010 = "00010";
	public static final String ANDROIDPHP011 = "00011";
	public static final String ANDROIDPHP012 = "00012";
	public static final String ANDROIDPHP013 = "00013";
	public static final String ANDROIDPHP014 = "00014";
	public static final String ANDROIDPHP015 = "00015";
	public static final String ANDROIDPHP016 = "00016";
	public static final String ANDROIDPHP017 = "00017";
	public static final String ANDROIDPHP018 = "00018";
	public static final String ANDROIDPHP019 = "00019";
	public static final String ANDROIDPHP020 = "00020";
	public static final String ANDROIDPHP021 = "00021";
	
	/**
	 * Block 00201 to 00211, contiguous; codes 00022 to 00200 have no constant.
	 */
	public static final String ANDROIDPHP201 = "00201";
	public static final String ANDROIDPHP202 = "00202";
	public static final String ANDROIDPHP203 = "00203";
	public static final String ANDROIDPHP204 = "00204";
	public static final String ANDROIDPHP205 = "00205";
	public static final String ANDROIDPHP206 = "00206";
	public static final String ANDROIDPHP207 = "00207";
	public static final String ANDROIDPHP208 = "00208";
	public static final String ANDROIDPHP209 = "00209";
	public static final String ANDROIDPHP210 = "00210";
	public static final String ANDROIDPHP211 = "00211";
	
	/**
	 * Block 00401 to 00408; codes 00212 to 00400 are unassigned.
	 */
	public static final String ANDROIDPHP401 = "00401";
	public static final String ANDROIDPHP402 = "00402";
	public static final String ANDROIDPHP403 = "00403";
	public static final String ANDROIDPHP404 = "00404";
	public static final String ANDROIDPHP405 = "00405";
	public static final String ANDROIDPHP406 = "00406";
	public static final String ANDROIDPHP407 = "00407";
	public static final String ANDROIDPHP408 = "00408";
	
	/**
	 * Largest block, 00601 to 00685 with no gaps, which makes 85 codes.
	 */
	public static final String ANDROIDPHP601 = "00601";
	public static final String ANDROIDPHP602 = "00602";
	public static final String ANDROIDPHP603 = "00603";
	public static final String ANDROIDPHP604 = "00604";
	public static final String ANDROIDPHP605 = "00605";
	public static final String ANDROIDPHP606 = "00606";
	public static final String ANDROIDPHP607 = "00607";
	public static final String ANDROIDPHP608 = "00608";
	public static final String ANDROIDPHP609 = "00609";
	public static final String ANDROIDPHP610 = "00610";
	public static final String ANDROIDPHP611 = "00611";
	public static final String ANDROIDPHP612 = "00612";
	public static final String ANDROIDPHP613 = "00613";
	public static final String ANDROIDPHP614 = "00614";
	public static final String ANDROIDPHP615 = "00615";
	public static final String ANDROIDPHP616 = "00616";
	public static final String ANDROIDPHP617 = "00617";
	public static final String ANDROIDPHP618 = "00618";
	public static final String ANDROIDPHP619 = "00619";
	public static final String ANDROIDPHP620 = "00620";
	public static final String ANDROIDPHP621 = "00621";
	public static final String ANDROIDPHP622 = "00622";
	public static final String ANDROIDPHP623 = "00623";
	public static final String ANDROIDPHP624 = "00624";
	public static final String ANDROIDPHP625 = "00625";
	public static final String ANDROIDPHP626 = "00626";
	public static final String ANDROIDPHP627 = "00627";
	public static final String ANDROIDPHP628 = "00628";
	public static final String ANDROIDPHP629 = "00629";
	public static final String ANDROIDPHP630 = "00630";
	public static final String ANDROIDPHP631 = "00631";
	public static final String ANDROIDPHP632 = "00632";
	public static final String ANDROIDPHP633 = "00633";
	public static final String ANDROIDPHP634 = "00634";
	public static final String ANDROIDPHP635 = "00635";
	public static final String ANDROIDPHP636 = "00636";
	public static final String ANDROIDPHP637 = "00637";
	public static final String ANDROIDPHP638 = "00638";
	public static final String ANDROIDPHP639 = "00639";
	public static final String ANDROIDPHP640 = "00640";
	public static final String ANDROIDPHP641 = "00641";
	public static final String ANDROIDPHP642 = "00642";
	public static final String ANDROIDPHP643 = "00643";
	public static final String ANDROIDPHP644 = "00644";
	public static final String ANDROIDPHP645 = "00645";
	public static final String ANDROIDPHP646 = "00646";
	public static final String ANDROIDPHP647 = "00647";
	public static final String ANDROIDPHP648 = "00648";
	public static final String ANDROIDPHP649 = "00649";
	public static final String ANDROIDPHP650 = "00650";
	public static final String ANDROIDPHP651 = "00651";
	public static final String ANDROIDPHP652 = "00652";
	public static final String ANDROIDPHP653 = "00653";
	public static final String ANDROIDPHP654 = "00654";
	public static final String ANDROIDPHP655 = "00655";
	public static final String ANDROIDPHP656 = "00656";
	public static final String ANDROIDPHP657 = "00657";
	public static final String ANDROIDPHP658 = "00658";
	public static final String ANDROIDPHP659 = "00659";
	public static final String ANDROIDPHP660 = "00660";
	public static final String ANDROIDPHP661 = "00661";
	public static final String ANDROIDPHP662 = "00662";
	public static final String ANDROIDPHP663 = "00663";
	public static final String ANDROIDPHP664 = "00664";
	public static final String ANDROIDPHP665 = "00665";
	public static final String ANDROIDPHP666 = "00666";
	public static final String ANDROIDPHP667 = "00667";
	public static final String ANDROIDPHP668 = "00668";
	public static final String ANDROIDPHP669 = "00669";
	public static final String ANDROIDPHP670 = "00670";
	public static final String ANDROIDPHP671 = "00671";
	public static final String ANDROIDPHP672 = "00672";
	public static final String ANDROIDPHP673 = "00673";
	public static final String ANDROIDPHP674 = "00674";
	public static final String ANDROIDPHP675 = "00675";
	public static final String ANDROIDPHP676 = "00676";
	public static final String ANDROIDPHP677 = "00677";
	public static final String ANDROIDPHP678 = "00678";
	public static final String ANDROIDPHP679 = "00679";
	public static final String ANDROIDPHP680 = "00680";
	public static final String ANDROIDPHP681 = "00681";
	public static final String ANDROIDPHP682 = "00682";
	public static final String ANDROIDPHP683 = "00683";
	public static final String ANDROIDPHP684 = "00684";
	public static final String ANDROIDPHP685 = "00685";
	
	/**
	 * Last block, 00801 to 00803; no constant uses any code from 00686 to 00800.
	 */
	public static final String ANDROIDPHP801 = "00801";
	public static final String ANDROIDPHP802 = "00802";
	public static final String ANDROIDPHP803 = "00803";
}
