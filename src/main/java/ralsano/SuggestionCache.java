package ralsano;

/**
 * The emoji panel (view type 1): the emoji used last, then faces, people, nature, food,
 * activities and objects, symbols.
 */
public class SuggestionCache extends ConvenientSources {
    private static final SuggestionCache INSTANCE = new SuggestionCache();

    public static SuggestionCache getInstance() {
        return INSTANCE;
    }

    private SuggestionCache() {
        super("emoji", 8, new String[]{"🕘", "😀", "👋", "🐶", "🍎", "⚽", "❤"}, new String[]{
                "😀 😃 😄 😁 😆 😅 😂 🤣 😊 😇 🙂 🙃 😉 😌 😍 🥰 😘 😗 😙 😚 😋 😛 😝 😜 🤪 🤨 🧐 🤓 😎 🤩 🥳 😏 😒 😞 😔 😟 😕 🙁 😣 😖 😫 😩 🥺 😢 😭 😤 😠 😡 🤯 😳 😱 😨 😰 😥 😓 🤗 🤔 🤭 🤫 😶 😐 😑 😬 🙄 😯 😦 😧 😮 😲 🥱 😴 🤤 😪 😵 🤐 🥴 🤢 🤮 🤧 😷 🤒 🤕",
                "👋 🤚 ✋ 🖖 👌 🤏 ✌ 🤞 🤟 🤘 🤙 👈 👉 👆 👇 ☝ 👍 👎 ✊ 👊 🤛 🤜 👏 🙌 👐 🤲 🙏 💪 👀 👶 👧 🧒 👦 👩 🧑 👨 👵 🧓 👴",
                "🐶 🐱 🐭 🐹 🐰 🦊 🐻 🐼 🐨 🐯 🦁 🐮 🐷 🐸 🐵 🐔 🐧 🐦 🐤 🦆 🦅 🦉 🐺 🐴 🦄 🐝 🐛 🦋 🐌 🐞 🐢 🐍 🐙 🐠 🐬 🐳 🌵 🌲 🌳 🌴 🌱 🌿 🍀 🍁 🍂 🌷 🌹 🌺 🌻 🌼 🌞 🌝 🌛 ⭐ 🌟 ⚡ 🔥 🌈 ☀ ☁ ❄ ☔",
                "🍏 🍎 🍐 🍊 🍋 🍌 🍉 🍇 🍓 🍈 🍒 🍑 🥭 🍍 🥥 🥝 🍅 🥑 🥦 🥕 🌽 🥔 🥐 🍞 🧀 🥚 🍳 🥞 🥓 🍗 🍖 🌭 🍔 🍟 🍕 🥪 🌮 🍝 🍜 🍣 🍱 🍩 🍪 🎂 🍰 🍫 🍬 🍭 🍦 ☕ 🍵 🍺 🍷 🥤",
                "⚽ 🏀 🏈 ⚾ 🎾 🏐 🏉 🎱 🏓 🏸 🥊 ⛳ 🎣 🎿 🏆 🥇 🎮 🎲 🎯 🎳 🎸 🎹 🎺 🎻 🎬 🎤 🎧 🚗 🚕 🚌 🚓 🚑 🚲 ✈ 🚀 ⛵ 🏠 🏢 ⌚ 📱 💻 📷 💡 📚 ✏ 📌 🔑 🎁 🎈 🎉",
                "❤ 🧡 💛 💚 💙 💜 🖤 💔 ❣ 💕 💞 💓 💗 💖 💘 💝 ✨ 💯 💢 💥 💫 💦 💤 ✅ ❌ ❓ ❗ ⚠ ♻ 🔔 🎵 ➕ ➖ ✔ 🆗 🆒 🆕 🔝"});
    }

    /**
     * The app being typed into; the panel offers the same emoji in every app.
     */
    public void setPackageName(String packageName) {
    }
}
