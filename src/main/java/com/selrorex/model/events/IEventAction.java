package com.selrorex.model.events;

/**
 * Something an event makes the app do. EventsUseCase tells the kinds apart by their interfaces,
 * such as IInterstitialEventAction.
 */
public interface IEventAction {
}
