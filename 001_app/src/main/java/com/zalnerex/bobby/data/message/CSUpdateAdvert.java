/*
 * Message sent under Events.UPDATE_ADVERT that carries only an advertising id.
 */
package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.gdxgame.data.Event;

@Event(name = Events.UPDATE_ADVERT)
public class CSUpdateAdvert {
    public String advertId;
}
