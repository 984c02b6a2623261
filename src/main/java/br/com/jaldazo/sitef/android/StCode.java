/*
 * Maps each pinpad status to its numeric reply code and back. code gives the number a status
 * carries, and valueOf(int) turns a received number into a constant, folding any number without a
 * constant into ST_UNKNOWNSTAT.
 */
package br.com.jaldazo.sitef.android;

/** Status of a pinpad command, as the three-digit code of an ABECS reply (the PinPadCtrl.PPCOMP_* values). */
enum StCode {
    ST_OK(0),
    PP_PROCESSING(1),
    PP_NOTIFY(2),
    ST_NOSEC(3),
    ST_F1(4),
    ST_F2(5),
    ST_F3(6),
    ST_F4(7),
    ST_BACKSP(8),
    ST_ERRPKTSEC(9),
    ST_INVCALL(10),
    ST_INVPARM(11),
    ST_TIMEOUT(12),
    ST_CANCEL(13),
    ST_ALREADYOPEN(14),
    ST_NOTOPEN(15),
    ST_EXECERR(16),
    ST_INVMODEL(17),
    ST_NOFUNC(18),
    ST_ERRMANDAT(19),
    ST_TABEXP(20),
    ST_TABERR(21),
    ST_NOAPPLIC(22),
    ST_PORTERR(30),
    ST_COMMERR(31),
    ST_UNKNOWNSTAT(32),
    ST_RSPERR(33),
    ST_COMMTOUT(34),
    ST_DATANOTFOUND(35),
    ST_INTERR(40),
    ST_MCDATAERR(41),
    ST_ERRPIN(42),
    ST_NOCARD(43),
    ST_PINBUSY(44),
    ST_RSPOVRFL(45),
    ST_SAMERR(50),
    ST_NOSAM(51),
    ST_SAMINV(52),
    ST_DUMBCARD(60),
    ST_ERRCARD(61),
    ST_CARDINV(62),
    ST_CARDBLOCKED(63),
    ST_CARDNAUTH(64),
    ST_CARDEXPIRED(65),
    ST_CARDERRSTRUCT(66),
    ST_CARDINVALIDAT(67),
    ST_CARDPROBLEMS(68),
    ST_CARDINVDATA(69),
    ST_CARDAPPNAV(70),
    ST_CARDAPPNAUT(71),
    ST_NOBALANCE(72),
    ST_LIMITEXC(73),
    ST_CARDNOTEFFECT(74),
    ST_VCINVCURR(75),
    ST_ERRFALLBACK(76),
    ST_INVAMOUNT(77),
    ST_ERRMAXAID(78),
    ST_CTLSSMULTIPLE(80),
    ST_CTLSSCOMMERR(81),
    ST_CTLSSINVALIDAT(82),
    ST_CTLSSPROBLEMS(83),
    ST_CTLSSAPPNAV(84),
    ST_CTLSSAPPNAUT(85),
    ST_MFNFOUND(100),
    ST_MFERRFMT(101),
    ST_MFERR(102);

    /**
     * Codes are unique among the constants, with gaps such as 23 to 29 and 86 to 99.
     */
    private final int code;

    StCode(final int code) {
        this.code = code;
    }

    int code() {
        return code;
    }

    /** The status with this code; a code no pinpad status has is an unknown status. */
    static StCode valueOf(final int code) {
        // A linear search over the constants: valueOf(12) gives ST_TIMEOUT, while valueOf(25),
        // which falls in a gap, and any negative number give ST_UNKNOWNSTAT, the same constant its
        // own code 32 returns.
        for (final StCode status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return ST_UNKNOWNSTAT;
    }
}
