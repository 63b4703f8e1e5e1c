/** STAND-IN: variant 6 of the card play (see CardGame), with 1 mode(s). */
final class SixthVariant extends CardGame {
    public SixthVariant(gs60sol4 midlet) {
        super(6, 1);
    }
}
