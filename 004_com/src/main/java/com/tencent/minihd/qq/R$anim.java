package com.tencent.minihd.qq;

/**
 * Every field here is a static final int with a constant initializer, so Java copies the value
 * into each class that reads it when that class is compiled. Changing a value here without
 * recompiling all callers leaves them holding the old number. Each value follows the Android
 * resource id layout 0xPPTTEEEE. Every id in this class is 0x7F04EEEE, so they share one package
 * byte (0x7F) and one type byte (0x04), and differ only in the entry index in the low 16 bits.
 * Nothing depends on the order in which the fields are listed; each constant stands alone.
 */
public final class R$anim {
	/**
	 * Worked example: 2130968602 is 0x7F04001A, so its entry index is 2130968602 - 2130968576 =
	 * 26. Each name repeats its own value, so a name and its number must change together.
	 * Otherwise lookups by name and by value will point at different resources.
	 */
	public static final int animRes2130968602 = 2130968602;
	public static final int animRes2130968603 = 2130968603;
	public static final int animRes2130968604 = 2130968604;
	public static final int animRes2130968605 = 2130968605;
	public static final int animRes2130968606 = 2130968606;
	public static final int animRes2130968607 = 2130968607;
	public static final int animRes2130968608 = 2130968608;
	public static final int animRes2130968609 = 2130968609;
	public static final int animRes2130968610 = 2130968610;
	public static final int animRes2130968611 = 2130968611;
	public static final int animRes2130968612 = 2130968612;
	public static final int animRes2130968613 = 2130968613;
	public static final int animRes2130968614 = 2130968614;
	public static final int animRes2130968615 = 2130968615;
	public static final int animRes2130968616 = 2130968616;
	public static final int animRes2130968617 = 2130968617;
	public static final int animRes2130968618 = 2130968618;
	public static final int animRes2130968619 = 2130968619;
	public static final int animRes2130968620 = 2130968620;
	public static final int animRes2130968621 = 2130968621;
	public static final int animRes2130968622 = 2130968622;
	public static final int animRes2130968623 = 2130968623;
	public static final int animRes2130968624 = 2130968624;
	public static final int animRes2130968625 = 2130968625;
	public static final int animRes2130968626 = 2130968626;
	public static final int animRes2130968627 = 2130968627;
	/**
	 * 2130968576 is 0x7F040000, entry index 0, the lowest value in the class. The values run
	 * without a gap from here up to 2130968762. That is 187 distinct ids, one per field. No two
	 * fields may share a value, or two names would resolve to the same animation.
	 */
	public static final int animRes2130968576 = 2130968576;
	public static final int animRes2130968654 = 2130968654;
	public static final int animRes2130968655 = 2130968655;
	public static final int animRes2130968656 = 2130968656;
	public static final int animRes2130968657 = 2130968657;
	public static final int animRes2130968658 = 2130968658;
	public static final int animRes2130968659 = 2130968659;
	public static final int animRes2130968660 = 2130968660;
	public static final int animRes2130968661 = 2130968661;
	public static final int animRes2130968662 = 2130968662;
	public static final int animRes2130968663 = 2130968663;
	public static final int animRes2130968664 = 2130968664;
	public static final int animRes2130968665 = 2130968665;
	public static final int animRes2130968666 = 2130968666;
	public static final int animRes2130968667 = 2130968667;
	public static final int animRes2130968668 = 2130968668;
	public static final int animRes2130968669 = 2130968669;
	public static final int animRes2130968670 = 2130968670;
	public static final int animRes2130968671 = 2130968671;
	public static final int animRes2130968672 = 2130968672;
	public static final int animRes2130968673 = 2130968673;
	public static final int animRes2130968674 = 2130968674;
	public static final int animRes2130968675 = 2130968675;
	public static final int animRes2130968676 = 2130968676;
	public static final int animRes2130968677 = 2130968677;
	public static final int animRes2130968678 = 2130968678;
	public static final int animRes2130968679 = 2130968679;
	public static final int animRes2130968628 = 2130968628;
	public static final int animRes2130968629 = 2130968629;
	public static final int animRes2130968630 = 2130968630;
	public static final int animRes2130968631 = 2130968631;
	public static final int animRes2130968632 = 2130968632;
	public static final int animRes2130968633 = 2130968633;
	public static final int animRes2130968634 = 2130968634;
	public static final int animRes2130968635 = 2130968635;
	public static final int animRes2130968636 = 2130968636;
	public static final int animRes2130968637 = 2130968637;
	public static final int animRes2130968638 = 2130968638;
	public static final int animRes2130968639 = 2130968639;
	public static final int animRes2130968640 = 2130968640;
	public static final int animRes2130968641 = 2130968641;
	public static final int animRes2130968642 = 2130968642;
	public static final int animRes2130968643 = 2130968643;
	public static final int animRes2130968644 = 2130968644;
	public static final int animRes2130968645 = 2130968645;
	public static final int animRes2130968646 = 2130968646;
	public static final int animRes2130968647 = 2130968647;
	public static final int animRes2130968648 = 2130968648;
	public static final int animRes2130968649 = 2130968649;
	public static final int animRes2130968650 = 2130968650;
	public static final int animRes2130968651 = 2130968651;
	public static final int animRes2130968652 = 2130968652;
	public static final int animRes2130968653 = 2130968653;
	public static final int animRes2130968577 = 2130968577;
	public static final int animRes2130968706 = 2130968706;
	public static final int animRes2130968707 = 2130968707;
	public static final int animRes2130968708 = 2130968708;
	public static final int animRes2130968709 = 2130968709;
	public static final int animRes2130968710 = 2130968710;
	public static final int animRes2130968711 = 2130968711;
	public static final int animRes2130968712 = 2130968712;
	public static final int animRes2130968713 = 2130968713;
	public static final int animRes2130968714 = 2130968714;
	public static final int animRes2130968715 = 2130968715;
	public static final int animRes2130968716 = 2130968716;
	public static final int animRes2130968717 = 2130968717;
	public static final int animRes2130968718 = 2130968718;
	public static final int animRes2130968719 = 2130968719;
	public static final int animRes2130968720 = 2130968720;
	public static final int animRes2130968721 = 2130968721;
	public static final int animRes2130968722 = 2130968722;
	public static final int animRes2130968723 = 2130968723;
	public static final int animRes2130968724 = 2130968724;
	public static final int animRes2130968725 = 2130968725;
	public static final int animRes2130968726 = 2130968726;
	public static final int animRes2130968727 = 2130968727;
	public static final int animRes2130968728 = 2130968728;
	public static final int animRes2130968729 = 2130968729;
	public static final int animRes2130968730 = 2130968730;
	public static final int animRes2130968731 = 2130968731;
	public static final int animRes2130968680 = 2130968680;
	public static final int animRes2130968681 = 2130968681;
	public static final int animRes2130968682 = 2130968682;
	public static final int animRes2130968683 = 2130968683;
	public static final int animRes2130968684 = 2130968684;
	public static final int animRes2130968685 = 2130968685;
	public static final int animRes2130968686 = 2130968686;
	public static final int animRes2130968687 = 2130968687;
	public static final int animRes2130968688 = 2130968688;
	public static final int animRes2130968689 = 2130968689;
	public static final int animRes2130968690 = 2130968690;
	public static final int animRes2130968691 = 2130968691;
	public static final int animRes2130968692 = 2130968692;
	public static final int animRes2130968693 = 2130968693;
	public static final int animRes2130968694 = 2130968694;
	public static final int animRes2130968695 = 2130968695;
	public static final int animRes2130968696 = 2130968696;
	public static final int animRes2130968697 = 2130968697;
	public static final int animRes2130968698 = 2130968698;
	public static final int animRes2130968699 = 2130968699;
	public static final int animRes2130968700 = 2130968700;
	public static final int animRes2130968701 = 2130968701;
	public static final int animRes2130968702 = 2130968702;
	public static final int animRes2130968703 = 2130968703;
	public static final int animRes2130968704 = 2130968704;
	public static final int animRes2130968705 = 2130968705;
	public static final int animRes2130968578 = 2130968578;
	public static final int animRes2130968758 = 2130968758;
	public static final int animRes2130968759 = 2130968759;
	public static final int animRes2130968760 = 2130968760;
	public static final int animRes2130968761 = 2130968761;
	/**
	 * 2130968762 is 0x7F0400BA, entry index 186, the highest value in the class. It stays far
	 * below Integer.MAX_VALUE (2147483647), so every id fits in a signed int and is positive.
	 */
	public static final int animRes2130968762 = 2130968762;
	public static final int animRes2130968732 = 2130968732;
	public static final int animRes2130968733 = 2130968733;
	public static final int animRes2130968734 = 2130968734;
	public static final int animRes2130968735 = 2130968735;
	public static final int animRes2130968736 = 2130968736;
	public static final int animRes2130968737 = 2130968737;
	public static final int animRes2130968738 = 2130968738;
	public static final int animRes2130968739 = 2130968739;
	public static final int animRes2130968740 = 2130968740;
	public static final int animRes2130968741 = 2130968741;
	public static final int animRes2130968742 = 2130968742;
	public static final int animRes2130968743 = 2130968743;
	public static final int animRes2130968744 = 2130968744;
	public static final int animRes2130968745 = 2130968745;
	public static final int animRes2130968746 = 2130968746;
	public static final int animRes2130968747 = 2130968747;
	public static final int animRes2130968748 = 2130968748;
	public static final int animRes2130968749 = 2130968749;
	public static final int animRes2130968750 = 2130968750;
	public static final int animRes2130968751 = 2130968751;
	public static final int animRes2130968752 = 2130968752;
	public static final int animRes2130968753 = 2130968753;
	public static final int animRes2130968754 = 2130968754;
	public static final int animRes2130968755 = 2130968755;
	public static final int animRes2130968756 = 2130968756;
	public static final int animRes2130968757 = 2130968757;
	/**
	 * This last block, 2130968579 through 2130968601, fills the gap between entry 3 and entry 26.
	 * With it, every index from 0 to 186 appears exactly once across the class.
	 */
	public static final int animRes2130968579 = 2130968579;
	public static final int animRes2130968580 = 2130968580;
	public static final int animRes2130968581 = 2130968581;
	public static final int animRes2130968582 = 2130968582;
	public static final int animRes2130968583 = 2130968583;
	public static final int animRes2130968584 = 2130968584;
	public static final int animRes2130968585 = 2130968585;
	public static final int animRes2130968586 = 2130968586;
	public static final int animRes2130968587 = 2130968587;
	public static final int animRes2130968588 = 2130968588;
	public static final int animRes2130968589 = 2130968589;
	public static final int animRes2130968590 = 2130968590;
	public static final int animRes2130968591 = 2130968591;
	public static final int animRes2130968592 = 2130968592;
	public static final int animRes2130968593 = 2130968593;
	public static final int animRes2130968594 = 2130968594;
	public static final int animRes2130968595 = 2130968595;
	public static final int animRes2130968596 = 2130968596;
	public static final int animRes2130968597 = 2130968597;
	public static final int animRes2130968598 = 2130968598;
	public static final int animRes2130968599 = 2130968599;
	public static final int animRes2130968600 = 2130968600;
	public static final int animRes2130968601 = 2130968601;
}
