/** STAND-IN: variant 7 of the card play (see CardGame), with 2 mode(s). */
final class SeventhVariant extends CardGame {
    public SeventhVariant(gs60sol4 midlet) {
        super(7, 2);
    }
}
