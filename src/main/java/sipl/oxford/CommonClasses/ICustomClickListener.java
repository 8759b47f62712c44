package sipl.oxford.CommonClasses;

/**
 * Click callback for the buttons of AlertDialogManager's dialogs.
 */
public interface ICustomClickListener {
    void onClick();
}
