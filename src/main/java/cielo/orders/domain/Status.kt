package cielo.orders.domain

/**
 * Order status and the changes each allows. Constants travel by name in ParcelableOrder.
 *
 * A draft is edited and entered (placed); an entered order is paid, approved or rejected, closed,
 * or re-entered for edition; cancellation is open until the order is closed, paid or ends.
 */
enum class Status(
    private val itemEdition: Boolean = false,
    private val cancellation: Boolean = false,
    private val closing: Boolean = false,
    private val approval: Boolean = false,
    private val markAsPaid: Boolean = false,
    private val rejection: Boolean = false,
    private val entering: Boolean = false,
    private val reEntering: Boolean = false
) {
    DRAFT(itemEdition = true, cancellation = true, entering = true),
    ENTERED(cancellation = true, closing = true, approval = true, markAsPaid = true, rejection = true, reEntering = true),
    RE_ENTERED(itemEdition = true, cancellation = true, entering = true),
    CANCELED,
    CLOSED,
    APPROVED(cancellation = true, closing = true, markAsPaid = true),
    PAID(closing = true),
    REJECTED(closing = true);

    fun allowItemEdition() = itemEdition
    fun allowCancellation() = cancellation
    fun allowClosing() = closing
    fun allowApproval() = approval
    fun allowMarkAsPaid() = markAsPaid
    fun allowRejection() = rejection
    fun allowEntering() = entering
    fun allowReEntering() = reEntering
}
