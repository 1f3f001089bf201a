/*
 * Lazily parses the skin XML named in the game config into SkinData objects, kept both in file
 * order and by id. Each accessor loads on demand, so callers can use it at any time after
 * construction. The most recent constructed instance is held statically for getInstance().
 */
package app.data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

import app.game.core.main.GameApp;
import app.config.GameConfig;
import app.download.AppFileResolver;
import app.ui.actors.SkinData;

public class SkinManager {
    private final GameApp app;
    private static SkinManager instance;

    private GameConfig config;

    private IntMap<SkinData> skinsById = new IntMap<SkinData>();
    private Array<SkinData> skins = new Array<SkinData>();

    public SkinManager(GameApp app) {
        this.app = app;

        SkinManager.instance = this;
        // Reads the config at construction time, so appConfig must already be populated when this
        // is built.
        this.config = this.app.appConfig.get(GameConfig.class);
    }

    public static SkinManager getInstance() {
        return SkinManager.instance;
    }

    private void loadSkins() {
        XmlReader xml = new XmlReader();
        Element root = xml.parse(((AppFileResolver) this.app.fileResolver).resolveHandle(this.config.skinFile, true));

        // Both collections are cleared first, so a reload replaces entries instead of appending to
        // them.
        this.skinsById.clear();
        this.skins.clear();

        Array<Element> skins = root.getChildrenByName("skin");
        for (Element skinXML : skins) {
            int id = skinXML.getIntAttribute("id", 0);
            String prefix = skinXML.getAttribute("prefix");
            String avatarRegion = skinXML.getAttribute("avatar");
            String skinRegion = skinXML.getAttribute("skin");

            SkinData skin = new SkinData(prefix, skinRegion);
            skin.avatar = avatarRegion;
            skin.id = id;
            skin.type = skinXML.getIntAttribute("type", 0);
            // The identifier is null when absent; PurchaseHandler uses this to decide which
            // purchasable skins become store offers.
            skin.identifier = skinXML.getAttribute("identifier", null);

            this.skinsById.put(id, skin);
            this.skins.add(skin);
        }
    }

    /**
     * Never returns null: an unknown id yields a fresh default SkinData, whereas findSkin()
     * returns null for the same id.
     */
    public SkinData getSkin(int index) {
        this.getSkins();

        SkinData skin = this.skinsById.get(index);
        if (skin == null)
            skin = new SkinData();

        return skin;
    }

    public SkinData findSkin(int index) {
        this.getSkins();
        return this.skinsById.get(index);
    }

    public Array<SkinData> getSkins() {
        // Loading is keyed on the list being empty, so a file with no skin elements is parsed
        // again on every call.
        if (this.skins.size == 0) {
            this.loadSkins();
        }

        return this.skins;
    }
}
