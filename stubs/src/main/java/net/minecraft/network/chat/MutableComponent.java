// Stand-in for Minecraft's MutableComponent.
package net.minecraft.network.chat;

public class MutableComponent extends Component {
	MutableComponent(String text, Object[] args) { super(text, args); }

	public MutableComponent m_7220_(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	public MutableComponent m_130946_(String text) { return m_7220_(m_237113_(text)); }
}
