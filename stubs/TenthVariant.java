/** STAND-IN: variant 10 of the card play (see CardGame), with 2 mode(s). */
final class TenthVariant extends CardGame {
    public TenthVariant(gs60sol4 midlet) {
        super(10, 2);
    }
}
