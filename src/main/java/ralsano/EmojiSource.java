/*
 * Supplies the emoji panel's content through one shared instance, handing ConvenientSources seven
 * tab icons and six emoji lists once, at construction.
 */
package ralsano;

/**
 * The emoji panel (view type 1): the emoji used last, then faces, people, nature, food,
 * activities and objects, symbols.
 */
public class EmojiSource extends ConvenientSources {
    private static final EmojiSource INSTANCE = new EmojiSource();

    public static EmojiSource getInstance() {
        return INSTANCE;
    }

    private EmojiSource() {
        // The first tab icon has no list of its own, so the six lists line up with the second to
        // seventh tabs, each starting with its tab's icon. Every list is one string with its emoji
        // separated by single spaces.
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
