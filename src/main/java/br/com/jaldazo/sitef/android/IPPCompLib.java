package br.com.jaldazo.sitef.android;

/**
 * A C-style pinpad library: each call returns a PinPadCtrl.PPCOMP_* status. Start calls begin a long
 * operation that the matching call polls until it stops answering 1 (processing). StringBuffer
 * arguments are outputs; a notify buffer gets the message to show when the status is 2.
 */
interface IPPCompLib {
    int PP_Open();

    int PP_Close(String message);

    int PP_Abort();

    int PP_Display(String message);

    int PP_DisplayEx(String message);

    int PP_StartGetKey();

    int PP_GetKey();

    int PP_StartGetPIN(String input);

    int PP_GetPIN(StringBuffer output, StringBuffer notify);

    int PP_StartCheckEvent(String input);

    int PP_CheckEvent(StringBuffer output);

    int PP_StartGetCard(String input);

    int PP_ResumeGetCard();

    int PP_GetCard(StringBuffer output, StringBuffer notify);

    int PP_StartGoOnChip(String input, String tags, String optionalTags);

    int PP_GoOnChip(StringBuffer output, StringBuffer notify);

    int PP_FinishChip(String input, String tags, StringBuffer output);

    int PP_StartChipDirect(String input);

    int PP_ChipDirect(StringBuffer output);

    int PP_StartRemoveCard(String message);

    int PP_RemoveCard(StringBuffer notify);

    int PP_StartGenericCmd(String input);

    int PP_GenericCmd(StringBuffer output, StringBuffer notify);

    int PP_ChangeParameter(String input);

    int PP_GetInfo(String input, StringBuffer output);

    int PP_EncryptBuffer(String input, StringBuffer output);

    int PP_GetDUKPT(String input, StringBuffer output);

    int PP_DefineWKPAN(String input, StringBuffer output);

    int PP_TableLoadInit(String input);

    int PP_TableLoadRec(String input);

    int PP_TableLoadEnd();

    int PP_GetTimeStamp(String input, StringBuffer output);
}
